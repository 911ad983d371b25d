/*
 * Screen that shows a fixed remote page in a WebView, below a white status-bar spacer and a title
 * bar whose left image closes the screen. initView sets the layout and finds the views, so it must
 * run before initData, which uses title_au.
 */
package com.dalrolor.wjxny.view;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

public class AboutUsActivity extends BaseActivity{
	private View view_au;
	private TitleView title_au;
	private WebView wv_au;
	
	/**
	 * 初始化状态栏
	 * */
	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	/*
	 * 获取界面控件
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_aboutus);
		view_au = findViewById(R.id.view_au);
		title_au = (TitleView) findViewById(R.id.title_au);
		wv_au = (WebView) findViewById(R.id.wv_au);
		

		//状态栏
		view_au.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, getStatusHeight(this)));
		view_au.setBackgroundResource(R.color.white);
		
		title_au.setTitle("示例公司");
		title_au.setBackGround(R.color.white);
		title_au.setTitleTextColor(R.color.black);
        title_au.setLeftImageResource(R.drawable.fanhui);
        title_au.setRightTopTextVisibility(View.INVISIBLE);


        WebSettings ws=wv_au.getSettings();
        // JavaScript is enabled so the page's scripts run; no JSTool bridge is attached here.
        ws.setJavaScriptEnabled(true);
        wv_au.loadUrl("https://app.company.example/html/about-fc.html");
		
	}

	@Override
	public void initData() {
		title_au.setBackClickListener(listener);
	}
	
	/*
	 * 实现监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the title's left image is handled, and it closes the activity; other ids do
			// nothing.
			switch (v.getId()) {
			case R.id.title_img_left:
				finish();

				break;
			
			default:
				break;
			}

		}
	};
}
