/*
 * Shows a power station project page in a WebView, addressed by user id, mid and project id. A
 * button calls the customer-service number fetched through ServiceTelPresenter. Page events come
 * through JSTool into OperationRelevant, where a "Recird" event whose url is "quserAn" opens
 * TroubleShootingActivity for the given id.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电站项目的Activity
 */
public class PowerStationProjectActivity extends BaseActivity implements JSToolListener,ServiceTelView{
	private View view_ps_project;
	private TitleView title_ps_project;
	private WebView wv_ps_project;
	private JSTool jsTool;
	private Button btn_ps_lxkf;
	/**
	 * title comes from the intent; id and mid come from preferences, empty if absent; sid is the
	 * project id from the "id" extra; phone is set only once the telephone request answers.
	 */
	private String title,id,mid,sid,phone;
	private ServiceTelPresenter serviceTelPresenter;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_powerstation_project);
		view_ps_project=findViewById(R.id.view_ps_project);
		title_ps_project=(TitleView) findViewById(R.id.title_ps_project);
		wv_ps_project=(WebView) findViewById(R.id.wv_ps_project);
		btn_ps_lxkf=(Button) findViewById(R.id.btn_ps_lxkf);
		view_ps_project.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this))); // 设置view_ps_project的高度为系统状态栏高度
		view_ps_project.setBackgroundResource(R.color.white);
		title = getIntent().getStringExtra("title");
		title_ps_project.setTitle(title);
		title_ps_project.setBackGround(R.color.white);
		title_ps_project.setTitleTextColor(R.color.black);
		title_ps_project.setLeftImageResource(R.drawable.fanhui);
		title_ps_project.setRightTopTextVisibility(View.INVISIBLE);
		id = sp.getString("userid=", "");
		mid = sp.getString("usermid", "");
		sid = getIntent().getStringExtra("id");
		serviceTelPresenter=new ServiceTelPresenter(this);
		// The number request is started before the page loads. Until it answers, the contact
		// button does nothing.
		getData();
		open();
	}
	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void open() {
		jsTool = new JSTool(this, this);
		// The bridge is registered before loadUrl so the page can call it as soon as its scripts
		// run.
		wv_ps_project.addJavascriptInterface(jsTool, jsTool.getInterface());
		wv_ps_project.getSettings().setJavaScriptEnabled(true);
		wv_ps_project.getSettings().setDefaultTextEncodingName("utf-8");
		wv_ps_project.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wv_ps_project.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		Log.e("TAG", "https://app.shop-backend.example/html/commonProblem-fc.html?app=android&id="
				+ id + "&mid=" + mid + "&sid=" + sid);
		// Values are appended without URL encoding, e.g. id 7, mid m1 and sid 42 give
		// "...?app=android&id=7&mid=m1&sid=42".
		wv_ps_project.loadUrl("https://app.shop-backend.example/html/commonProblem-fc.html?app=android&id="
				+ id + "&mid=" + mid + "&sid=" + sid);
	}


	@Override
	public void initData() {
		title_ps_project.setBackClickListener(listener);
		btn_ps_lxkf.setOnClickListener(listener);
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ps_lxkf:
				if (null != phone&&phone.length()>0) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					startActivity(intent);
				}
				break;
			case R.id.title_img_left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void OperationRelevant(String jsname,String data,String cs) {
		try {
			Log.e("TAG", "data==" + data);
			// Other event names are ignored apart from the log line above.
			if ("Recird".equals(jsname)) {
				JSONObject jsonObject = new JSONObject(data);
				// This local id comes from the page and shadows the user-id field.
				String id = jsonObject.getString("id");
				String url = jsonObject.getString("url");
				// Any other url value leaves the page where it is.
				if ("quserAn".equals(url)) {
					Intent intent = new Intent(this,
							TroubleShootingActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}

			}
		} catch (JSONException e) {
			// Malformed data or a missing key ends here with only a printed trace and no
			// navigation.
			e.printStackTrace();
		}
	}
	@Override
	public void setProDetListener(String id, String mid) {
	}
	
	private void getData() {
		if (NetUtil.checkNet(this)) {
			serviceTelPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public String getSTUrl() {
		return "https://app.shop-backend.example/Api/Public/telephone";
	}
	@Override
	public int getSTCode() {
		return 1;
	}
	@Override
	public String getSTBody() {
		// The checkcode is the lowercase MD5 of a fixed prefix followed by the exact data JSON
		// sent below, type "1"; both strings must change together.
		String data = "YOUR_CHECKCODE_SALT"+"{\"type\":"+"\"1\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"type\":\"1\"}," + "\"checkcode\":\"" + md5data + "\"}";
	}
	@Override
	public void getSTDataFailureMsg(String msg) {
	}
	@Override
	public void getSTData(Info info) {
		// The service number is taken from info.msg, which enables the contact button.
		phone=info.msg;
	}
}
