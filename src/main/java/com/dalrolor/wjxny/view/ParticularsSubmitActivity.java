/*
 * Shows the "invest" page, where the button directly calls the number passed in the "mobile" extra
 * and the title's back arrow closes the page.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

/**
 * “我要投资”Activity
 */
public class ParticularsSubmitActivity extends  BaseActivity {
	private View view_tj;
	private TitleView title_tj;
	private Button btn_tj;
	private String mobile;
	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_particulars_submit);
		view_tj=findViewById(R.id.view_tj);
		title_tj=(TitleView) findViewById(R.id.title_tj);
		btn_tj=(Button) findViewById(R.id.btn_tj);
		view_tj.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this))); // 设置view_tj的高度为系统状态栏高度
		view_tj.setBackgroundResource(R.color.white);
		title_tj.setTitle("我要投资");
		title_tj.setBackGround(R.color.white);
		title_tj.setTitleTextColor(R.color.black);
		title_tj.setLeftImageResource(R.drawable.fanhui);
		title_tj.setRightTopTextVisibility(View.INVISIBLE);
		// Read once here; the click handler uses it without a null check.
		mobile = getIntent().getStringExtra("mobile");
	}

	@Override
	public void initData() {
		title_tj.setBackClickListener(listener);
		btn_tj.setOnClickListener(listener);
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_tj:
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission; an empty number does nothing.
				if (mobile.length()>0) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
					startActivity(intent);
				}
				break;
			// The title bar's back listener is matched by the id title_img_left.
			case R.id.title_img_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
