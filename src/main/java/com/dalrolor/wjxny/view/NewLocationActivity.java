/*
 * Lets the user create or edit an address on a web page shown in a WebView, with native code
 * handling the region picker and the save request. The page calls back through JSTool into
 * OperationRelevant. An "AddFn" event opens the three-level region popup, and confirming it stores
 * the region in city and pushes it back into the page. A "NewAdd" event supplies name, detailed
 * address and phone, after which the presenter posts them using getNLUrl, getNLCode and getNLBody.
 * On success getNLData either continues to order filling or just closes.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.ThirdLevelAddressPop;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.NewLocationPresenter;
import com.dalrolor.wjxny.proxy.NewLocationView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转新的地址 Activity
 */
public class NewLocationActivity extends BaseActivity implements
		JSToolListener, ThirdLevelAddressPop.AddressConfirmListener, NewLocationView {
	private View view_dizhi;
	private WebView wv_dizhi;
	private ImageView iv_dizhi_fanhui;
	private JSTool jsTool;
	private ThirdLevelAddressPop thirdLevelAddressPop;
	/**
	 * city holds the picker's space-separated region text, split into province, city and area in
	 * getNLBody; id is the user id from preferences; sid and data are only forwarded unchanged to
	 * FillInOrderFormActivity.
	 */
	private String city, name, detailed, phone, id, sid, data;
	private TextView tv_address_bc, tv_address_is;
	private Handler handler;
	/**
	 * True for the new-address flow; it picks the title text and decides whether getNLData opens
	 * the order form before closing.
	 */
	private boolean isdy;
	private NewLocationPresenter newLocationPresenter;

	@Override
	public void setStateArgument() {
		setState(true, R.color.white);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_new_location);
		view_dizhi = findViewById(R.id.view_dizhi);
		wv_dizhi = (WebView) findViewById(R.id.wv_dizhi);
		iv_dizhi_fanhui = (ImageView) findViewById(R.id.iv_dizhi_fanhui);
		tv_address_bc = (TextView) findViewById(R.id.tv_address_bc);
		tv_address_is = (TextView) findViewById(R.id.tv_address_is);
		view_dizhi.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this))); // 设置view_dizhi的高度为系统状态栏高度
		view_dizhi.setBackgroundResource(R.color.white);
		newLocationPresenter=new NewLocationPresenter(this);
		isdy = getIntent().getBooleanExtra("isdy", false);
		if (isdy) {
			tv_address_is.setText("新建地址");
		} else {
			tv_address_is.setText("修改地址");
		}
		// The preference key includes the "=" as written; an empty id results when nothing is
		// stored.
		id = sp.getString("userid=", "");
		sid = getIntent().getStringExtra("sid");
		data = getIntent().getStringExtra("data");
		// Created in initView on the main thread so that work started from page callbacks can be
		// posted back there, where the popup has to be shown.
		handler = new Handler();
		open();
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void open() {
		jsTool = new JSTool(this, this);
		// The bridge must be registered before loadUrl so page scripts can find it under the name
		// JSTool supplies.
		wv_dizhi.addJavascriptInterface(jsTool, jsTool.getInterface());
		wv_dizhi.getSettings().setJavaScriptEnabled(true);
		wv_dizhi.getSettings().setDefaultTextEncodingName("utf-8");
		wv_dizhi.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wv_dizhi.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		wv_dizhi.loadUrl("https://app.shop-backend.example/html/address_sel.html?app=android");
	}

	@Override
	public void initData() {
		iv_dizhi_fanhui.setOnClickListener(listener);
		tv_address_bc.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_dizhi_fanhui: // 返回
				finish();
				break;
			case R.id.tv_address_bc:
				// Saving is refused until the region popup has been confirmed, which keeps city
				// non-null for getNLBody; otherwise submission is handed to the page's addressSel
				// function.
				if (null != city&&city.length()>0) {
					wv_dizhi.loadUrl("javascript:addressSel()");
				} else {
					Toast.makeText(NewLocationActivity.this, "请输入姓名、地址、电话、详细地址", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void OperationRelevant(String jsname, String data, String cs) {
		if ("AddFn".equals(jsname)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The popup is built once and reused, so its confirm and dismiss listeners are
					// attached only on first creation.
					if (thirdLevelAddressPop == null) {
						thirdLevelAddressPop = new ThirdLevelAddressPop(NewLocationActivity.this, R.layout.thirdlevel_address_pop_view);
						thirdLevelAddressPop.setonAddressConfirmListener(NewLocationActivity.this);
						thirdLevelAddressPop.setOnDismissListener(onDismissListener);
					}
					thirdLevelAddressPop.showAtLocation(wv_dizhi,Gravity.BOTTOM, 0, 0);
				}
			});
		} else if ("NewAdd".equals(jsname)) {
			Log.e("TAG", "data=="+data);
			try {
				// A missing key makes getString throw; the catch below only prints the trace, so
				// no request is sent and no toast appears.
				JSONObject jo = new JSONObject(data);
				name=jo.getString("names");
				detailed=jo.getString("detailed");
				phone=jo.getString("phone");
				// All three fields must be non-empty before the network check and request are
				// attempted.
				if (name.length()>0&&detailed.length()>0&&phone.length()>0) {
					getData();
				} else {
					Toast.makeText(NewLocationActivity.this, "请输入姓名、地址、电话、详细地址", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getData() {
		if (NetUtil.checkNet(this)) {
			newLocationPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void setProDetListener(String id, String mid) {
	}

	// 当选择了地址后的回调方法
	@Override
	public void onAddressConfirmListener(String address, String sheng_id,
			String shi_id, String qu_id) {
		// Storing the address unlocks the save button and feeds getNLBody; the same text is also
		// passed into the page's AddFn so the form shows it.
		city = address;
		Log.e("TAG", address);
		wv_dizhi.loadUrl("javascript:AddFn('" + address + "')");
		thirdLevelAddressPop.dismiss();
	}

	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Restores full window opacity whenever the popup closes, however it was dismissed.
			setWindowTranslucence(1.0);
			if (thirdLevelAddressPop != null && thirdLevelAddressPop.isShowing()) {
				thirdLevelAddressPop.dismiss();
			}
		}
	};
	@Override
	public String getNLUrl() {
		return "https://app.shop-backend.example/Api/Goods/createaddress";
	}
	@Override
	public int getNLCode() {
		return 1;
	}
	@Override
	public String getNLBody() {
		// Expects at least three space-separated parts, e.g. "A B C" gives province A, city B,
		// area C.
		String[] split = city.split(" ");
		// The checkcode is the lowercase MD5 of a fixed prefix followed by the exact data JSON.
		// The object built below must match it character for character, so any change must be made
		// in both strings. JSONObject.quote escapes the user-entered text.
		String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id + "\",\"name\":"
				+ JSONObject.quote(name) + ",\"tel\":" + JSONObject.quote(phone) + ",\"address\":"
				+ JSONObject.quote(detailed) + ",\"province\":\"" + split[0] + "\",\"city\":\""
				+ split[1] + "\",\"area\":\"" + split[2] + "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mid\":\"" + id + "\",\"name\":" + JSONObject.quote(name) +",\"tel\":" + JSONObject.quote(phone) + ",\"address\":"
				+ JSONObject.quote(detailed) + ",\"province\":\"" + split[0] + "\",\"city\":\""
				+ split[1] + "\",\"area\":\"" + split[2] + "\"},"
				+ "\"checkcode\":\"" + md5data + "\"}";
	}
	@Override
	public void getNLDataFailureMsg(String msg) {
	}

	@Override
	public void getNLData(Info info) {
		if (isdy) {// 从商品详情新建地址时，接着进入填写订单页面
			Intent intent = new Intent(this, FillInOrderFormActivity.class);
			intent.putExtra("sid", sid);
			intent.putExtra("data", data);
			startActivity(intent);// 启动创建订单的页面
		}
		// The page closes whether or not the order form was started.
		finish();
	}

}
