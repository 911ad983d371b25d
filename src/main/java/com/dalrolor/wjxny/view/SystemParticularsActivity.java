/*
 * Shows one system message as a web page. The page URL is built from the message id passed in the
 * intent plus the user id and manager id saved in preferences at login, and loaded in a WebView
 * with JavaScript turned on. The title bar's back arrow closes the screen.
 */
package com.dalrolor.wjxny.view;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

/**
 * 系统消息详情Activity
 *
 */
public class SystemParticularsActivity extends BaseActivity{

	private View view_system;
	
	private TitleView title_system;
	
	private WebView wv_system;
	
	private String sid;
	
	private String id;
	
	private String mid;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_system_particulars);
		
		view_system = findViewById(R.id.view_system);
		title_system = (TitleView) findViewById(R.id.title_system);
		wv_system = (WebView) findViewById(R.id.wv_system);
		
		view_system.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_system.setBackgroundResource(R.color.white);
		title_system.setTitle("系统消息");
		title_system.setBackGround(R.color.white);
		title_system.setTitleTextColor(R.color.black);
		title_system.setLeftImageResource(R.drawable.fanhui);
		title_system.setRightTopTextVisibility(View.INVISIBLE);
		wv_system.getSettings().setJavaScriptEnabled(true);
		
		// 5.0以上不加载https页面中的http内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Blocks http resources inside the https page on API 21 and above; older versions keep
			// the WebView default.
			wv_system.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		// If the "id" extra is missing, string concatenation puts the text "null" into the query.
		sid = getIntent().getStringExtra("id");
		// Both values fall back to empty strings when no login has been saved, and are still sent
		// as empty query parameters.
		id = sp.getString("userid=", "");
		mid = sp.getString("usermid", "");
		Log.e("TAG", "https://app.solarmall.example/html/system_msg.html?" + "app=android" + "&id=" + id + "&mid=" + mid + "&sid=" + sid);
		wv_system.loadUrl("https://app.solarmall.example/html/system_msg.html?" + "app=android" + "&id=" + id + "&mid=" + mid + "&sid=" + sid);
	}

	@Override
	public void initData() {
		title_system.setBackClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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
