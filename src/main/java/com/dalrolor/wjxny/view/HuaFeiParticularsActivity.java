/*
 * Shows one bill's detail page in a WebView and lets the user pay the amount it shows through
 * Alipay or WeChat Pay. The page calls back through JSTool into OperationRelevant, which shows or
 * hides the pay bar and records money and out_trade_no. The pay button opens PayPop with that
 * amount, and the user's choice arrives in onPaymentClickListener. The chosen presenter then pulls
 * its URL, code and signed body from this activity and hands the server reply to getZFBData or
 * getWXData. Alipay results come back through mHandler and WeChat results through the ccgg
 * broadcast; on success either path shows a toast and closes the screen.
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
 * @Description : 账单详情
 */
public class HuaFeiParticularsActivity extends BaseActivity implements
        JSToolListener, PayPop.PaymentClickListener,ZFBPayView, WXPayView {
    private View view_huafei;
    private TitleView title_huafei;
    private WebView wv_huafei;
    private RelativeLayout rl_huafei_wytz;
    private Button btn_huafei_wytz;
    private JSTool jsTool;
    /**
     * sid is the bill id from the launching Intent, and id and mid come from preferences. money
     * and out_trade_no stay null until the page sends an isbtn message, so the pay flow depends on
     * that message arriving first.
     */
    private String sid, id, mid, money,out_trade_no;
    private PayPop payPop;
    private String type_zf;

    /**
     * The what value that marks Alipay result messages, so handleMessage can tell them apart from
     * any other message posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private ZFBPayPresenter zfbPayPresenter;
    private WXPayPresenter wxPayPresenter;
    private IWXAPI api;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    Log.e("TAG","支付宝支付结果："+payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(HuaFeiParticularsActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        // Closing after success returns the user to whichever screen launched this
                        // one. On failure the screen stays open, so the user can pick a payment
                        // method again.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(HuaFeiParticularsActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        };
    };

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_huafei_particulars);
        view_huafei = findViewById(R.id.view_huafei);
        title_huafei = findViewById(R.id.title_huafei);
        wv_huafei = findViewById(R.id.wv_huafei);
        rl_huafei_wytz = findViewById(R.id.rl_huafei_wytz);
        btn_huafei_wytz = findViewById(R.id.btn_huafei_wytz);

        view_huafei.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusHeight(HuaFeiParticularsActivity.this)));
        view_huafei.setBackgroundResource(R.color.white);
        title_huafei.setTitle("账单详情");
        title_huafei.setBackGround(R.color.white);
        title_huafei.setTitleTextColor(R.color.black);
        title_huafei.setLeftImageResource(R.drawable.fanhui);
        title_huafei.setRightTopTextVisibility(View.INVISIBLE);

        // The bill id arrives under the extra key id and is sent to the page as the sid parameter.
        sid = getIntent().getStringExtra("id");
        Log.e("TAG","sid==="+sid);
        // The preference keys are used exactly as written, including the trailing equals sign in
        // userid=. A missing key gives an empty string.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        zfbPayPresenter = new ZFBPayPresenter(this);
        wxPayPresenter = new WXPayPresenter(this);
        // This handle is what getWXData later uses to send the PayReq to WeChat.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccgg");
        // The exported flag is only passed from API 33 on, where it exists. RECEIVER_NOT_EXPORTED
        // limits ccgg deliveries to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        // open runs last because the page URL embeds id, mid and sid, which must already be read.
        open();
    }

    @Override
    public void initData() {
        title_huafei.setBackClickListener(listener);
        btn_huafei_wytz.setOnClickListener(listener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @JavascriptInterface
    private void open() {
        jsTool = new JSTool(HuaFeiParticularsActivity.this, this);
        // The page reaches native code through the name that getInterface returns, and every
        // message it sends lands in OperationRelevant.
        wv_huafei.addJavascriptInterface(jsTool, jsTool.getInterface());
        // 设置可用js
        WebSettings settings = wv_huafei.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        // 设置缓存策略为不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG","https://app.fuelcard.example/html/Bill_details_fail_qb.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
        // The query passes app=android plus the user's id and mid and the bill's sid, for example
        // id=5&mid=9&sid=12.
        wv_huafei
                .loadUrl("https://app.fuelcard.example/html/Bill_details_fail_qb.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
    }

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // For isbtn, cs carries the pay-bar flag and data carries the order JSON. For example,
        // data {"money":"12.5","number":"X1"} sets money to 12.5 and out_trade_no to X1.
        if ("isbtn".equals(jsname)) {
            Log.e("TAG","%%%data=="+data+",cs="+cs);
            // JavaScript interface calls arrive on a WebView background thread, so the visibility
            // change is posted to mHandler to run on the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // cs still holds its JSON quotes. The value "0" with quotes hides the bar and
                    // "1" with quotes shows it; any other value leaves visibility as it was.
                    if ("\"0\"".equals(cs)) {
                        Log.e("TAG","不显示");
                        rl_huafei_wytz.setVisibility(View.GONE);
                    } else if ("\"1\"".equals(cs)) {
                        Log.e("TAG","显示");
                        rl_huafei_wytz.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Parsing runs on the bridge thread right after the post, so the fields may be set
            // before the bar appears. A missing key throws JSONException, which is only printed;
            // fields set before the missing key keep their new values, and the rest keep their old
            // ones.
            try {
                JSONObject jo = new JSONObject(data);
                money = jo.getString("money");
                out_trade_no = jo.getString("number");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // telFn puts cs into the dialer. ACTION_DIAL only pre-fills the number, so the user still
        // places the call, and an empty cs is ignored.
        if ("telFn".equals(jsname) && cs.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + cs));
            startActivity(intent);
        }

    }

    @Override
    public void setProDetListener(String id, String mid) {

    }

    /**
     * Handles both the title bar's back arrow and the pay button.
     */
    private View.OnClickListener listener = new View.OnClickListener() {// 按钮点击监听对象
        @Override
        public void onClick(View v) {// 按钮点击方法
            switch (v.getId()) {
                case R.id.title_img_left:
                    HuaFeiParticularsActivity.this.finish();
                    break;
                case R.id.btn_huafei_wytz:
                    //弹出pop
                    DecimalFormat df = new DecimalFormat("0.00");
                    // PayPop is built once and then reused, and later clicks only update its
                    // amount. DecimalFormat 0.00 gives two decimals, so 12.5 shows as 12.50 and 3
                    // as 3.00.
                    if (payPop == null) {
                        payPop = new PayPop(HuaFeiParticularsActivity.this, R.layout.pay_pop_view, df.format(Double.parseDouble(money)));
                        payPop.setOnDismissListener(onDismissListener);
                        payPop.setOnPaymentClickListener(HuaFeiParticularsActivity.this);
                    } else {
                        payPop.setMoney(df.format(Double.parseDouble(money)));
                    }
                    setShowPop(payPop, btn_huafei_wytz);

                    break;
            }
        }
    };
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            //恢复屏幕透明度
            setWindowTranslucence(1.0);
        }
    };

    @Override
    public void onPaymentClickListener(String type_zf) {
        this.type_zf = type_zf;
        if ("zfb".equals(type_zf)) {
            getZFBPayData();
        } else if ("wxzf".equals(type_zf)) {
            if (NetUtil.checkNet(this))
                wxPayPresenter.getDisposeData();
            else
                Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }
    private void getZFBPayData() {
        if (NetUtil.checkNet(this))
            zfbPayPresenter.getDisposeData();
        else
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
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
        // checkcode is the lowercase MD5 of the fixed prefix followed by the exact data JSON. For
        // out_trade_no A1 the hashed text ends in {"out_trade_no":"A1"}, and the body embeds that
        // same object, so both strings must be edited together.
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
        // info.content is the order string the server returned, and it is passed to payV2
        // unchanged.
        final String ordinfo = info.content;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(HuaFeiParticularsActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // rather than the main thread.
                Map<String, String> result = alipay.payV2(ordinfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending the result through mHandler moves the toast and finish back onto the
                // main thread.
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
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
        // The device IP is added both to the hashed text and to the body's data object, in the
        // same key order, so the two stay identical.
        String data = "YOUR_CHECKCODE_SALT" + "{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getWXDataFailureMsg(String msg) {

    }

    @Override
    public void getWXData(Info info) {
        // Each PayReq field is copied from the server's wxData one for one, so the request carries
        // exactly what the server returned.
        WxData wxData = info.wxData;
        PayReq req = new PayReq();
        req.appId = wxData.appid;
        req.partnerId = wxData.partnerid;
        req.prepayId = wxData.prepayid;
        req.nonceStr = wxData.noncestr;
        req.timeStamp = wxData.timestamp;
        req.packageValue = wxData.packagedata;
        req.sign = wxData.sign;
        req.extData = "app data";
        Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
        // sendReq only opens WeChat. The payment outcome does not return here; it arrives later as
        // the ccgg broadcast handled by receiver.
        api.sendReq(req);
    }

    /**
     * 微信支付成功的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter only admits ccgg. Success closes
            // the screen just as the Alipay path does.
            if ("ccgg".equals(intent.getAction())) {
                Toast.makeText(HuaFeiParticularsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    public void onClear() {
        super.onClear();
        // This pairs with the registration in initView, so each time the screen is set up and torn
        // down the receiver is added and removed once.
        unregisterReceiver(receiver);
    }
}
