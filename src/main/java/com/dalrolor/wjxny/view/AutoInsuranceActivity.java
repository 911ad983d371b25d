/*
 * Shows an insurance list page in a WebView whose script calls back into the app through JSTool.
 * The title comes from the launching intent. When the page calls OperationRelevant, the page's
 * category code cs is mapped to a flag from 0 to 3. AutoInsuranceParticularsActivity is then
 * opened with that flag, the page's name as its title, and cs as both id and sid.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;

public class AutoInsuranceActivity extends BaseActivity implements JSToolListener {

	private View view_ai;
	private TitleView title_ai;
	private WebView wv_ai;
	private JSTool jsTool;
	private String sid;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_auto_insurance);
		view_ai = findViewById(R.id.view_ai);
		title_ai = (TitleView) findViewById(R.id.title_ai);
		wv_ai = (WebView) findViewById(R.id.wv_ai);
		view_ai.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_ai.setBackgroundResource(R.color.white);
		title_ai.setTitle(getIntent().getStringExtra("title"));
		title_ai.setBackGround(R.color.white);
		title_ai.setTitleTextColor(R.color.black);
		title_ai.setLeftImageResource(R.drawable.fanhui);
		title_ai.setRightTopTextVisibility(View.INVISIBLE);
		sid = getIntent().getStringExtra("sid");
		open();
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void open() {

		jsTool = new JSTool(this, this);
		// The bridge is added before loadUrl so the page script can reach it as soon as it runs.
		// The script-side name comes from jsTool.getInterface().
		wv_ai.addJavascriptInterface(jsTool, jsTool.getInterface());
		wv_ai.getSettings().setJavaScriptEnabled(true);
		wv_ai.getSettings().setDefaultTextEncodingName("utf-8");
		/* 不使用缓存 */
		wv_ai.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed-content settings exist only from Lollipop (API 21). Compatibility mode lets an
			// HTTPS page load some HTTP content.
			wv_ai.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		wv_ai.loadUrl("https://api.energy-app.example/html/Insurance_qb.html?app=android");

	}

	@Override
	public void initData() {
		title_ai.setBackClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				AutoInsuranceActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void OperationRelevant(String jsname, String data, String cs) {
		Log.e("TAG", "改跳转了：cs="+cs+", data=="+jsname);
		Intent intent=new Intent(AutoInsuranceActivity.this, AutoInsuranceParticularsActivity.class);
		// Codes "2" to "5" become flags 0 to 3. For any other code no flag extra is added, so the
		// detail screen reads its default of -1.
		if ("2".equals(cs)) {
			intent.putExtra("flag", 0);
		}else if ("3".equals(cs)) {
			intent.putExtra("flag", 1);
		}else if ("4".equals(cs)) {
			intent.putExtra("flag", 2);
		}else if ("5".equals(cs)) {
			intent.putExtra("flag", 3);
		}
		intent.putExtra("title", jsname);
		intent.putExtra("id", cs);
		// The same cs value is sent as both "id" and "sid". The detail screen uses id for the
		// page's sid parameter and sid for the content request.
		intent.putExtra("sid", cs);
		startActivity(intent);
	}

	@Override
	public void setProDetListener(String id, String mid) {
		
	}
}
