/*
 * Shows the recharge agreement as a web page. initView sets up the white status-bar spacer and the
 * title bar, then loads the agreement URL into the WebView, and the back image in the title closes
 * the screen.
 */
package com.dalrolor.wjxny.view;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

public class RechargeProtocolActivity extends BaseActivity {
	private View view_rp_xy;
	private TitleView title_rp_xy;
	private WebView wv_rp_xy;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_recharge_protocol);
		view_rp_xy = findViewById(R.id.view_rp_xy);
		title_rp_xy = (TitleView) findViewById(R.id.title_rp_xy);
		wv_rp_xy = (WebView) findViewById(R.id.wv_rp_xy);
		// The spacer spans the full width at the height from getStatusHeight, so the title bar
		// sits below the status bar.
		view_rp_xy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_rp_xy.setBackgroundResource(R.color.white);
		
		title_rp_xy.setTitle("充值协议");
		title_rp_xy.setBackGround(R.color.white);
		title_rp_xy.setTitleTextColor(R.color.black);
		title_rp_xy.setLeftImageResource(R.drawable.fanhui);
		title_rp_xy.setRightTopTextVisibility(View.INVISIBLE);
		
		// MIXED_CONTENT_NEVER_ALLOW exists only from API 21. Below that the WebView keeps its own
		// mixed-content behaviour.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            wv_rp_xy.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
		// JavaScript is not enabled here, so the page loads with the WebView's default settings
		// apart from the mixed-content mode.
		wv_rp_xy.loadUrl("https://api-host.example/html/Recharge_protocol_qb.html?app=android");
		
	}

	@Override
	public void initData() {
		title_rp_xy.setBackClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back image is handled; any other id does nothing.
			case R.id.title_img_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
