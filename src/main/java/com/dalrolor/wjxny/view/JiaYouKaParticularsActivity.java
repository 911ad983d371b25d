/*
 * Shows a fuel card bill detail page in a WebView and lets the user pay that bill through Alipay
 * or WeChat. The page calls back into OperationRelevant through JSTool, which shows or hides the
 * pay bar and stores the amount and order number that the pay button, the popup and the request
 * bodies later read. Picking a method in PayPop starts the matching presenter, which asks this
 * activity for its URL, code and signed body and then hands an Info back. Alipay runs on a worker
 * thread and reports through mHandler; either its success or a "ccgg" broadcast opens
 * RechargeSucceedActivity with the bill id and closes this screen, and the receiver registered in
 * initView is released in onClear.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.PayPop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.WxData;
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
 * 加油卡账单详情
 */
public class JiaYouKaParticularsActivity extends BaseActivity implements JSToolListener, PayPop.PaymentClickListener, ZFBPayView, WXPayView {

    private View view_jyk;
    private TitleView title_jyk;
    private WebView wv_jyk;
    private Button btn_jyk_wytz;
    private RelativeLayout rl_jyk_wytz;

    /**
     * sid is the bill id from the launching intent, sent to the page and to the success screen; id
     * and mid are the stored user values sent as page query parameters.
     */
    private String sid, id, mid;

    private JSTool jsTool;

    /**
     * Runs on the main thread and receives the Alipay result map that the worker thread in
     * getZFBData posts; only SDK_PAY_FLAG messages are acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    @SuppressWarnings("unused")
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("TAG", "支付宝支付结果：" + payResult.toString());
                    // Only status "9000" counts as success here; any other status, a cancelled
                    // payment included, shows the failure toast and leaves the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(JiaYouKaParticularsActivity.this, RechargeSucceedActivity.class);
                        // The bill id goes to the success screen as "oid", together with "jyk" set
                        // to true.
                        intent.putExtra("oid", sid);
                        intent.putExtra("jyk", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(JiaYouKaParticularsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 标题返回与支付按钮的点击监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_jyk_wytz:
                    // money must already hold a numeric string from an "isbtn" call of the page,
                    // or parsing fails; the amount is shown with two decimals, so "12.5" becomes
                    // "12.50".
                    double numbers = Double.parseDouble(money);
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The popup is built once and reused, with only its amount refreshed on later
                    // clicks.
                    if (payPop == null) {
                        payPop = new PayPop(JiaYouKaParticularsActivity.this, R.layout.pay_pop_view, df.format(numbers));
                        payPop.setOnDismissListener(onDismissListener);
                        payPop.setOnPaymentClickListener(JiaYouKaParticularsActivity.this);
                    } else {
                        payPop.setMoney(df.format(numbers));
                    }
                    setShowPop(payPop, btn_jyk_wytz);
                    break;
            }
        }
    };

    /**
     * 关闭Pop监听
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            setWindowTranslucence(1.0);
        }
    };

    private WXPayPresenter wxPayPresenter;
    /**
     * money and out_trade_no are filled from the page's "isbtn" data and read by the pay button
     * and the request bodies; type_zf keeps the last chosen method.
     */
    private String money, out_trade_no, type_zf;
    private ZFBPayPresenter zfbPayPresenter;
    private PayPop payPop;
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_jiauyouka_particulars);
        view_jyk = findViewById(R.id.view_jyk);
        title_jyk = (TitleView) findViewById(R.id.title_jyk);
        wv_jyk = (WebView) findViewById(R.id.wv_jyk);
        btn_jyk_wytz = (Button) findViewById(R.id.btn_jyk_wytz);
        rl_jyk_wytz = (RelativeLayout) findViewById(R.id.rl_jyk_wytz);

        view_jyk.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_jyk.setBackgroundResource(R.color.white);

        title_jyk.setTitle("账单详情");
        title_jyk.setBackGround(R.color.white);
        title_jyk.setTitleTextColor(R.color.black);
        title_jyk.setLeftImageResource(R.drawable.fanhui);
        title_jyk.setRightTopTextVisibility(View.INVISIBLE);

        // The bill id arrives as the "id" extra, while the user values come from the inherited
        // preferences object sp.
        sid = getIntent().getStringExtra("id");
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // The "ccgg" action lets another part of the app tell this screen that payment finished;
        // from Android 13 a receiver must be registered with an export flag, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccgg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        // Both presenters call back into this activity through the ZFBPayView and WXPayView
        // methods below.
        zfbPayPresenter = new ZFBPayPresenter(this);
        wxPayPresenter = new WXPayPresenter(this);

        open();
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        // JSTool gets this activity as its listener, so page calls made under the name from
        // getInterface end up in OperationRelevant.
        jsTool = new JSTool(this, this);
        wv_jyk.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_jyk.getSettings().setJavaScriptEnabled(true);
        wv_jyk.getSettings().setDefaultTextEncodingName("utf-8");
        // Caching is off, so every load fetches the bill page again; mixed content compatibility
        // applies only from Lollipop on.
        wv_jyk.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_jyk.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Log.e("TAG", "https://app.fuelcard.example/html/Bill_refueling_card_qb.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);
        wv_jyk.loadUrl("https://app.fuelcard.example/html/Bill_refueling_card_qb.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);
    }

    @Override
    public void initData() {
        title_jyk.setBackClickListener(listener);
        btn_jyk_wytz.setOnClickListener(listener);
    }

    /**
     * H5里面的操作
     */
    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // The page sends "isbtn" with the bill JSON in data and the pay bar state in cs.
        if ("isbtn".equals(jsname)) {
            Log.e("TAG", "data==" + data + ",cs=" + cs);
            // The visibility change is posted to mHandler so it runs on the main thread; cs
            // arrives still wrapped in JSON quotes, so "0" hides the pay bar, "1" shows it, and
            // any other value leaves it as it is.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("\"0\"".equals(cs)) {
                        rl_jyk_wytz.setVisibility(View.GONE);
                    } else if ("\"1\"".equals(cs)) {
                        rl_jyk_wytz.setVisibility(View.VISIBLE);
                    }
                }
            });
            // If data lacks "money" or "number", the exception is only printed; fields read before
            // the failure stay set and the rest keep their earlier values.
            try {
                JSONObject jo = new JSONObject(data);
                money = jo.getString("money");
                out_trade_no = jo.getString("number");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if ("telFn".equals(jsname)) {
            // ACTION_CALL places the call directly rather than opening the dialer; an empty cs is
            // ignored.
            if (cs.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cs));
                startActivity(intent);
            }
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {

    }

    /**
     * 支付宝支付还是微信支付的监听
     */
    @Override
    public void onPaymentClickListener(String type_zf) {
        this.type_zf = type_zf;
        // An unknown type is stored but starts no request.
        if ("zfb".equals(type_zf)) {
            getZFBPayData();
        } else if ("wxzf".equals(type_zf)) {
            getWXPayData();
        }
    }

    /**
     * 获取微信支付的数据
     */
    private void getWXPayData() {
        // No request is made while offline; a toast asks the user to check the network instead.
        if (NetUtil.checkNet(this)) {
            wxPayPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取支付宝支付的数据
     */
    private void getZFBPayData() {
        if (NetUtil.checkNet(this)) {
            zfbPayPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getZFBUrl() {
        return "https://app.fuelcard.example/Api/Apppay/alipay_params_data";
    }

    @Override
    public int getZFBCode() {
        return 1;
    }

    @Override
    public String getZFBBody() {
        // The checkcode is the lowercase MD5 of a fixed prefix followed by exactly the JSON placed
        // under "data", so both strings must change together; with out_trade_no A1 the hashed text
        // ends in {"out_trade_no":"A1"} and the body becomes
        // {"data":{"out_trade_no":"A1"},"checkcode":"<hash>"}.
        String data = "YOUR_CHECKCODE_SALT" + "{\"out_trade_no\":\"" + out_trade_no + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\"" + out_trade_no + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getZFBDataFailureMsg(String msg) {

    }

    @Override
    public void getZFBData(Info info) {
        // info.content is the signed order string from the server, handed to the Alipay SDK
        // unchanged.
        final String ordinfo = info.content;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment ends, so it runs on a new thread and its result
                // map is posted to mHandler for the main thread; true asks the SDK to show its
                // loading indicator.
                PayTask alipay = new PayTask(JiaYouKaParticularsActivity.this);
                Map<String, String> result = alipay.payV2(ordinfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public String getWXUrl() {
        return "https://app.fuelcard.example/Api/Apppay/weixin_params_data";
    }

    @Override
    public int getWXCode() {
        return 1;
    }

    @Override
    public String getWXBody() {
        String ip = NetWorkUtils.getLocalIpAddress(this);
        // The device IP sits in both the hashed text and the data object with the same key order,
        // so the checkcode matches the body.
        String data = "YOUR_CHECKCODE_SALT" + "{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getWXDataFailureMsg(String msg) {

    }

    /**
     * 获取广播后关闭
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Follows the same success path as the Alipay handler: opens the success screen with the
        // bill id and closes this one.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ccgg".equals(action)) {
                Intent intent2 = new Intent(JiaYouKaParticularsActivity.this, RechargeSucceedActivity.class);
                intent2.putExtra("oid", sid);
                intent2.putExtra("jyk", true);
                startActivity(intent2);
                finish();
            }
        }
    };

    @Override
    public void onClear() {
        super.onClear();
        // Pairs with the registration in initView; unregistering a receiver that is not registered
        // throws, so this must run only once.
        unregisterReceiver(receiver);
    }

    @Override
    public void getWXData(Info info) {
        // Each PayReq field is copied from the server's WxData, and the request goes out through
        // api, which initView created with the app id.
        WxData wxData = info.wxData;
        /**** 微信支付 ****/
        PayReq req = new PayReq();

        req.appId = wxData.appid;

        req.partnerId = wxData.partnerid;// 商家 ID

        req.prepayId = wxData.prepayid;

        req.nonceStr = wxData.noncestr;// 随机生成的字符串

        req.timeStamp = wxData.timestamp;// 时间戳

        req.packageValue = wxData.packagedata;

        req.sign = wxData.sign;

        req.extData = "app data"; // optional
        Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
        api.sendReq(req);
    }

}
