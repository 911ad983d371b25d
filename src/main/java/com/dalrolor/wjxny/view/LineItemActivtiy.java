/*
 * Shows an order's detail page in a WebView and handles cancelling and paying for that order
 * around it. The page calls back through JSTool into OperationRelevant: "isbtn" stores
 * out_trade_no, builds or updates the PayPop total and shows or hides the pay bar; "ovreorder"
 * opens the cancel dialog; "telFn" opens the dialer. The presenters read their URL, code and
 * signed body from this activity's getters, then return through getDDData, getZFBData or
 * getWXData. Alipay success, or a "ccgg" broadcast, sends "sx_dd", opens PaymentSucceedActivity
 * and finishes. The receiver is registered in initView and unregistered in onClear.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.PayPop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.WxData;
import com.dalrolor.wjxny.proxy.DDcancelPresenter;
import com.dalrolor.wjxny.proxy.DDcancelView;
import com.dalrolor.wjxny.proxy.WXPayPresenter;
import com.dalrolor.wjxny.proxy.WXPayView;
import com.dalrolor.wjxny.proxy.ZFBPayPresenter;
import com.dalrolor.wjxny.proxy.ZFBPayView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NetWorkUtils;
import com.dalrolor.wjxny.tool.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易详情
 *
 */
public class LineItemActivtiy extends BaseActivity implements JSToolListener,DDcancelView,PayPop.PaymentClickListener,ZFBPayView,WXPayView {
	private View view_ii;
	private TitleView title_ii;
	private WebView wv_ii;
	private Button btn_ii_fk;
	private RelativeLayout rl_ii_fk;
	private Handler handler;
	/**
	 * Read from preferences in initView and sent as both the "id" URL parameter and the "mid"
	 * field of the cancel request.
	 */
	private String id;
	private String mid;
	/**
	 * Order id taken from the launching intent's "id" extra; used in the page URL, the cancel
	 * request and the success screen.
	 */
	private String oid;
	/**
	 * Filled only by the page's "isbtn" callback, so both payment bodies depend on that callback
	 * having run first.
	 */
	private String out_trade_no;
	private DDcancelPresenter dcancelPresenter;
	private ZFBPayPresenter zfbPayPresenter;
	private WXPayPresenter wxPayPresenter;
	private PayPop payPop;
	/**
	 * Launch mode from the intent, -1 when absent; only the value 1 changes behaviour, by opening
	 * the cancel dialog at start.
	 */
	private int type;
	/**
	 * Built lazily once and then reused, whether it is first opened at launch or by the page's
	 * "ovreorder" call.
	 */
	private AlertDialog dialog;
	private JSTool jsTool;
	private TextView tv_qx_qqx,tv_qr_qqx;
	private IWXAPI api;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	
	private String ip;
	@Override
	public void setStateArgument() {
		setState(true,R.color.white);
	}
	@SuppressLint("HandlerLeak") @Override
	public void initView() {
		setContentView(R.layout.activity_lineitem);
		view_ii = findViewById(R.id.view_ii);
		title_ii = (TitleView) findViewById(R.id.title_ii);
		wv_ii = (WebView) findViewById(R.id.wv_ii);
		btn_ii_fk = (Button) findViewById(R.id.btn_ii_fk);
		rl_ii_fk = (RelativeLayout) findViewById(R.id.rl_ii_fk);
		
		view_ii.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_ii.setBackgroundResource(R.color.white);
		title_ii.setTitle("订单详情");
		// 设置工具栏背景颜色
		title_ii.setBackGround(R.color.white);
		title_ii.setTitleTextColor(R.color.black);
		title_ii.setLeftImageResource(R.drawable.fanhui);
		title_ii.setRightTopTextVisibility(View.INVISIBLE);
		// The preference key is used exactly as written, trailing "=" included; reading it with
		// any other spelling returns the default "".
		id = sp.getString("userid=", "");
		mid = sp.getString("usermid", "");
		// Created on the main thread here, so runnables posted to it from JavaScript callbacks run
		// on the UI thread.
		handler = new Handler();
		
		oid = getIntent().getStringExtra("id");
		type = getIntent().getIntExtra("type",-1);
		IntentFilter intentFilter =  new IntentFilter();
		intentFilter.addAction("ccgg");
		// From Android 13 a receiver flag is required; RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering "ccgg" here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		dcancelPresenter = new DDcancelPresenter(this);
		zfbPayPresenter = new ZFBPayPresenter(this);
		wxPayPresenter = new WXPayPresenter(this);
		
		// Type 0 leaves the page as is; type 1 asks for cancel confirmation straight away, and
		// confirming runs getData.
		if(type == 0){
			
		}else if(type == 1){
			if (dialog == null) {
				Log.e("TAG", "执行取消弹窗");
				dialog = new AlertDialog.Builder(this).create();
				View view = View.inflate(this, R.layout.dialog_qxdd_ts, null);
				tv_qx_qqx = (TextView) view.findViewById(R.id.tv_qx_qqx);
				tv_qr_qqx = (TextView) view.findViewById(R.id.tv_qr_qqx);
				tv_qr_qqx.setOnClickListener(listener);
				tv_qx_qqx.setOnClickListener(listener);
				dialog.setView(view);
				dialog.show();
			}
			
		}
		open();
		
		
		
	}
	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void open() {
		jsTool = new JSTool(this, this);
		// Registers JSTool under the name it supplies, which is the name the page script uses to
		// call back into OperationRelevant.
		wv_ii.addJavascriptInterface(jsTool, jsTool.getInterface());
	   	wv_ii.getSettings().setJavaScriptEnabled(true);
	   	wv_ii.getSettings().setDefaultTextEncodingName("utf-8");
	   	// Caching is disabled so every load fetches the current order state instead of a stale
	   	// copy.
	   	wv_ii.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	wv_ii.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Log.e("TAG","https://app.example/html/transactionDetails-fc.html?app=android&id="+id+"&mid="+mid+"&oid="+oid);
	    wv_ii.loadUrl("https://app.example/html/transactionDetails-fc.html?app=android&id="+id+"&mid="+mid+"&oid="+oid);
	}
	@Override
	public void initData() {
		title_ii.setBackClickListener(listener);
		btn_ii_fk.setOnClickListener(listener);
	}
	
	/**
	 * One listener serves the title back arrow, the pay button and both cancel-dialog buttons,
	 * told apart by view id.
	 */
	private View.OnClickListener listener  = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				LineItemActivtiy.this.finish();
				break;
			case R.id.tv_qr_qqx:
				getData();
				break;
			case R.id.tv_qx_qqx:
				dialog.dismiss();
				break;
			case R.id.btn_ii_fk:
				// The popup exists only after the page has sent "isbtn", so tapping pay earlier
				// does nothing.
				if (payPop != null) {
					setShowPop(payPop, btn_ii_fk);
				}
				break;


			default:
				break;
			}
		}
	};
	/**
	 * Starts the cancel request only when a network is available; otherwise it only shows a toast.
	 */
	private void getData() {
		if (NetUtil.checkNet(this)) {
			dcancelPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	//H5界面执行js方法的回调，带三个参数，第一个方法名，第二个数据字符串，第三个数据
	 @Override
	public void OperationRelevant(String jsname, String data,final String cs) {
		// data is JSON with money, num and number; the total is money × num in "0.00" form, e.g.
		// money "12.5" and num "3" give 37.50. A parse error is only logged, and the pay bar
		// visibility below is still applied.
		if ("isbtn".equals(jsname)) {
			Log.e("TAG", "data=="+data+",cs=="+cs);
			try {
				JSONObject jo = new JSONObject(data);
				String money = jo.getString("money");
				String num = jo.getString("num");
				out_trade_no = jo.getString("number");
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				if (payPop == null) {
					payPop = new PayPop(this, R.layout.pay_pop_view,decimalFormat.format((Double.parseDouble(money))*Integer.parseInt(num)));
					payPop.setOnDismissListener(onDismissListener);
					payPop.setOnPaymentClickListener(this);
				}else{
					payPop.setMoney(decimalFormat.format((Double.parseDouble(money))*Integer.parseInt(num)));
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// JavascriptInterface calls arrive on a WebView background thread, so view changes are
			// posted to the main-thread handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// cs "0" hides the pay bar, "1" shows it, and any other value leaves it
					// unchanged.
					if ("0".equals(cs)) {
						rl_ii_fk.setVisibility(View.GONE);
					}else if ("1".equals(cs)) {
						Log.e("TAG", "显示出来");
						rl_ii_fk.setVisibility(View.VISIBLE);
					}
				}
			});

		}else if("ovreorder".equals(jsname)){
			// Posted to the UI thread because the dialog is created and shown from a JavaScript
			// callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dialog == null) {
						Log.e("TAG", "执行取消弹窗");
						dialog = new AlertDialog.Builder(LineItemActivtiy.this).create();
						View view = View.inflate(LineItemActivtiy.this, R.layout.dialog_qxdd_ts, null);
						tv_qx_qqx = (TextView) view.findViewById(R.id.tv_qx_qqx);
						tv_qr_qqx = (TextView) view.findViewById(R.id.tv_qr_qqx);
						tv_qr_qqx.setOnClickListener(listener);
						tv_qx_qqx.setOnClickListener(listener);
						dialog.setView(view);
						dialog.show();
					}else{
						dialog.show();
					}

				}

			});


		}
		// Checked separately from the branches above, for every callback; e.g. cs "10086" becomes
		// the URI tel:10086, and ACTION_DIAL only fills in the dialer without placing the call.
		if ("telFn".equals(jsname) && cs.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.fromParts("tel", cs, null));
			startActivity(intent);
		}

	}
	@Override
	public void setProDetListener(String id, String mid) {
		
	}
	@Override
	public String getDDUrl() {
		return "https://app.example/Api/Member/cancelorder";
	}
	@Override
	public int getDDCode() {
		return 1;
	}
	@Override
	public String getDDBody() {
		// checkcode is the lowercase MD5 of the key string followed by the same inner JSON that is
		// sent, so both strings must stay identical character for character.
		String data = "YOUR_INTERFACE_KEY" + "{\"mid\":\"" + id + "\",\"order_id\":\"" + oid + "\"}";// 验证密码
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mid\":\"" + id + "\",\"order_id\":\"" + oid
				+ "\"},\"checkcode\":\"" + md5data + "\"}";
	}
	@Override
	public void getDDDataFailureMsg(String msg) {
		
	}
	@Override
	public void getDDData(Info info) {
		// A successful cancel broadcasts "dd_list" and closes the page; the failure callback above
		// is empty, so a failed cancel shows nothing.
		Intent intent = new Intent();
		intent.setAction("dd_list");
		sendBroadcast(intent);
		finish();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Handles "ccgg" with the same success steps as Alipay code 9000: a "sx_dd" broadcast, the
		// success screen with oid, then finish.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ccgg".equals(action)) {
				Intent re_intent = new Intent();
				re_intent.setAction("sx_dd");
				sendBroadcast(re_intent);
				Intent re_intent1 = new Intent(LineItemActivtiy.this,PaymentSucceedActivity.class);
				re_intent1.putExtra("oid", oid);
				startActivity(re_intent1);
				finish();
			}
		}
	};
	// 第三方支付
	@Override
	public void onPaymentClickListener(String type_zf) {
		// "zfb" starts the Alipay request and "wxzf" the WeChat request; any other value is
		// ignored.
		if("zfb".equals(type_zf)){
			getZFBPayData();
		}else if("wxzf".equals(type_zf)){
			getWXPayData();
		}
	}
	private void getZFBPayData() {
		if (NetUtil.checkNet(this)) {
			zfbPayPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	private void getWXPayData() {
		if (NetUtil.checkNet(this)) {
			wxPayPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public String getZFBUrl() {
		return "https://app.example/Api/Apppay/alipay_params_data";
	}
	@Override
	public int getZFBCode() {
		return 1;
	}
	@Override
	public String getZFBBody() {
		// Signed the same way as the cancel body, with only out_trade_no in the inner object.
		String data = "YOUR_INTERFACE_KEY" + "{\"out_trade_no\":\"" + out_trade_no + "\"}";// 验证密码
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"out_trade_no\":\"" + out_trade_no
				+ "\"},\"checkcode\":\"" + md5data + "\"}";
	}
	@Override
	public void getZFBDataFailureMsg(String msg) {
		
	}
	@Override
	public void getZFBData(Info info) {
		// info.content is the order string for PayTask; payV2 blocks until the user finishes, so
		// it runs on a new thread, and true asks the SDK to show its loading view.
		final String ordinfo = info.content;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(LineItemActivtiy.this);
				Map<String, String> result = alipay.payV2(ordinfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result map is sent to mHandler so that it is handled on the main thread.
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				Log.e("TAG", "支付宝支付结果："+payResult.toString());

				// Only status "9000" counts as success; every other status, including pending
				// ones, shows the failure toast and keeps the page open.
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent re_intent = new Intent();
					re_intent.setAction("sx_dd");
					sendBroadcast(re_intent);
					Intent intent = new Intent(LineItemActivtiy.this,PaymentSucceedActivity.class);
					intent.putExtra("oid", oid);
					startActivity(intent);
					finish();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(LineItemActivtiy.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case SDK_AUTH_FLAG:
				break;
			default:
				break;
			}
		};
	};
	@Override
	public String getWXUrl() {
		return "https://app.example/Api/Apppay/weixin_params_data";
	}
	@Override
	public int getWXCode() {
		return 1;
	}
	@Override
	public String getWXBody() {
		// The local IP is read again on every call and appears both in the signed string and in
		// the body, so the two always carry the same value.
		ip = NetWorkUtils.getLocalIpAddress(this);
		String data = "YOUR_INTERFACE_KEY" + "{\"out_trade_no\":\"" + out_trade_no + "\"" + ",\"ip\":\"" + ip + "\"}";// 验证密码
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip
				+ "\"},\"checkcode\":\"" + md5data + "\"}";
	}
	@Override
	public void getWXDataFailureMsg(String msg) {
		
	}
	@Override
	public void getWXData(Info info) {
		// Copies the server's prepay fields into a WeChat PayReq one by one; the field names must
		// match WxData exactly.
		WxData wxData = info.wxData;
		PayReq req = new PayReq();
		req.appId = wxData.appid;
		req.partnerId = wxData.partnerid;
		req.prepayId = wxData.prepayid;
		req.nonceStr = wxData.noncestr;
		req.timeStamp = wxData.timestamp;
		req.packageValue = wxData.packagedata;
		req.sign = wxData.sign;
		req.extData = "app data"; // optional
		Toast.makeText(LineItemActivtiy.this, "正常调起支付", Toast.LENGTH_SHORT).show();
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		api.sendReq(req);
	}
	private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Resets the window translucency to 1.0 when the payment popup closes.
			setWindowTranslucence(1.0);
		}
	};
	@Override
	public void onClear() {
		super.onClear();
		unregisterReceiver(receiver);
	}
	
}
