/*
 * Shows one insurance product's detail page in a WebView and a button that acts on it. The flag
 * and id extras choose which page to load. The user's id and mid from preferences are added to the
 * page URL. At the same time InsuranceContentPresenter fetches the product content, and its
 * content field is kept in links. The button sends logged-out users to LoginActivity. For
 * logged-in users, flag 3 opens MyInsureActivity and any other flag opens links in a browser.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.InsuranceContentPresenter;
import com.dalrolor.wjxny.proxy.InsuranceContentView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

public class AutoInsuranceParticularsActivity extends BaseActivity implements
		InsuranceContentView {

	private View view_aip;
	private TitleView title_aip;
	private WebView wv_aip;
	private Button btn_wytz;
	private String y_id, mid;
	private InsuranceContentPresenter insuranceContentPresenter;
	private String id;
	private String title;
	private String sid;
	private String links;
	private int flag;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_aip);
		view_aip = findViewById(R.id.view_aip);
		title_aip = (TitleView) findViewById(R.id.title_aip);
		wv_aip = (WebView) findViewById(R.id.wv_aip);
		btn_wytz = (Button) findViewById(R.id.btn_wytz);

		view_aip.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_aip.setBackgroundResource(R.color.white);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		sid = getIntent().getStringExtra("sid");
		// -1 marks a launch without a flag extra. It falls through to the default branch below.
		flag = getIntent().getIntExtra("flag", -1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Unlike the list screen, this page never loads HTTP content inside an HTTPS page, on
			// API 21 and above.
			wv_aip.getSettings()
					.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		title_aip.setTitle(title);
		title_aip.setBackGround(R.color.white);
		title_aip.setTitleTextColor(R.color.black);
		title_aip.setLeftImageResource(R.drawable.fanhui);
		title_aip.setRightTopTextVisibility(View.INVISIBLE);
		y_id = sp.getString("userid=", "");
		mid = sp.getString("usermid", "");
		wv_aip.getSettings().setJavaScriptEnabled(true);
		insuranceContentPresenter = new InsuranceContentPresenter(this);
		// Flags 1 to 3 fix sid at 3, 4 and 5, matching the list codes "3" to "5". Flag 0 (code
		// "2") and -1 use the id extra instead. For example, id "2" with flag 0 loads the page
		// with sid=2.
		if (flag == 1) {
			wv_aip.loadUrl("https://api.energy-app.example/html/Insurance_msg.html?app=android&id="
					+ y_id + "&mid=" + mid + "&sid=3");
		} else if (flag == 2) {
			wv_aip.loadUrl("https://api.energy-app.example/html/Insurance_msg.html?app=android&id="
					+ y_id + "&mid=" + mid + "&sid=4");
		} else if (flag == 3) {
			wv_aip.loadUrl("https://api.energy-app.example/html/Insurance_msg.html?app=android&id="
					+ y_id + "&mid=" + mid + "&sid=5");
		} else {
			Log.e("TAG", "https://api.energy-app.example/html/Insurance_msg.html?app=android&id="
					+ y_id + "&mid=" + mid + "&sid=" + id);
			wv_aip.loadUrl("https://api.energy-app.example/html/Insurance_msg.html?app=android&id="
					+ y_id + "&mid=" + mid + "&sid=" + id);
		}
		getData();
	}

	@Override
	public void initData() {
		title_aip.setBackClickListener(listener);
		btn_wytz.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				AutoInsuranceParticularsActivity.this.finish();
				break;
			case R.id.btn_wytz:
				// Login state comes from the "is_login" preference. It is missing until a login
				// stores it, so the default false sends the user to LoginActivity.
				if (AutoInsuranceParticularsActivity.this.sp.getBoolean(
						"is_login", false)) {
					id = sp.getString("userid=", "");
					if (flag == 3) {
						Intent intent = new Intent(
								AutoInsuranceParticularsActivity.this,
								MyInsureActivity.class);
						startActivity(intent);
					}else {
						// links stays null until getICData arrives. Tapping before the content
						// loads, or after a failed request, does nothing.
						if (links != null && links.length() > 0) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(links);
							intent.setData(content_url);
							startActivity(intent);
						}
					}
				} else {
					Intent intent = new Intent(
							AutoInsuranceParticularsActivity.this,
							LoginActivity.class);
					// Passes the "ddd" extra as true to LoginActivity.
					intent.putExtra("ddd", true);
					startActivity(intent);
				}
				break;
			}
		}
	};

	private void getData() {
		if (NetUtil.checkNet(this)) {
			insuranceContentPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getICUrl() {
		return "https://api.energy-app.example/Api/Lists/Insurance_content";
	}

	@Override
	public int getICCode() {
		return 1;
	}

	@Override
	public String getICBody() {
		// The content request uses the sid extra as "ins_id". The checkcode is built as on the
		// account screen: lowercase MD5 of a fixed prefix plus the data JSON.
		String data = "CHECKCODE_SALT_PLACEHOLDER" + "{\"ins_id\":\"" + sid + "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"ins_id\":\"" + sid + "\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getICDataFailureMsg(String error) {

	}

	@Override
	public void getICData(Info info) {
		// The response's content field is treated as a URL and opened with ACTION_VIEW when the
		// button is pressed.
		links = info.content;
	}
}
