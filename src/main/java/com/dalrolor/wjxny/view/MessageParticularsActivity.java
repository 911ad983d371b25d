/*
 * Shows one message as a web page: the message id comes from the launching intent and the user's
 * ids come from the shared preferences sp. All three are joined into the query of a fixed page
 * URL, which is loaded in a WebView below a white status-bar spacer and title bar; the title's
 * back image finishes the activity.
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
 * @ClassName: MessageParticularsActivity 
 * @Description: 消息详情界面
 */
public class MessageParticularsActivity extends BaseActivity {
	private View view_msg_p;
	private TitleView title_msg_p;
	private WebView wv_msg_p;
	/** 消息id */
	private String sid;
	private String id;
	private String mid;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	/** 初始化界面 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_message_particulars);
		view_msg_p=findViewById(R.id.view_msg_p);
		title_msg_p=(TitleView) findViewById(R.id.title_msg_p);
		wv_msg_p=(WebView) findViewById(R.id.wv_msg_p);
		// Gives the spacer view the status-bar height so the title bar sits just below it.
		view_msg_p.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusHeight(this)));
		view_msg_p.setBackgroundResource(R.color.white);
		title_msg_p.setTitle("最新资讯");
		title_msg_p.setBackGround(R.color.white);
		title_msg_p.setTitleTextColor(R.color.black);
		title_msg_p.setLeftImageResource(R.drawable.fanhui);
		title_msg_p.setRightTopTextVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    // From Lollipop on, HTTP resources inside this HTTPS page are never loaded; older
		    // versions keep their default.
		    wv_msg_p.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		 } 
		sid=getIntent().getStringExtra("id");
		// Both ids default to an empty string, so a missing value still yields a URL, with an
		// empty id or mid parameter.
		id=sp.getString("userid=","");
		mid=sp.getString("usermid","");
		Log.e("TAG", "https://app.shop.example/html/Counselling_msg.html?app=android&id="+id+"&mid="+mid+"&pid="+sid);
		wv_msg_p.getSettings().setJavaScriptEnabled(true);
		wv_msg_p.loadUrl("https://app.shop.example/html/Counselling_msg.html?app=android&id="+id+"&mid="+mid+"&pid="+sid);
	}

	/** 初始化数据 */
	@Override
	public void initData() {
		title_msg_p.setBackClickListener(listener);
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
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
