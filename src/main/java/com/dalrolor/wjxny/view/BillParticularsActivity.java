/*
 * Shows one bill inside a WebView and lets the user pay it through Alipay or WeChat Pay, then
 * records the recharge and opens the success screen. The web page calls back through JSTool into
 * OperationRelevant, which stores the order fields (money, number, s_explain, facevalue, mobile)
 * and shows or hides the pay bar. Tapping pay opens PayPop, and the chosen method sets zffs and
 * asks a presenter to fetch signed payment parameters, which the presenter returns through the
 * getXXUrl/getXXBody callbacks. Alipay results come back through mHandler, and WeChat completion
 * comes back as a "ccgg" broadcast. Both then send phone-credit orders to SubmitPresenter, data
 * orders to SubmitLLPresenter, and open RechargeSucceedActivity for any other order.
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
import com.dalrolor.wjxny.proxy.SubmitLLPresenter;
import com.dalrolor.wjxny.proxy.SubmitPresenter;
import com.dalrolor.wjxny.proxy.SubmitView;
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
 * Serves as the view for three presenters (Alipay parameters, WeChat parameters, and two recharge
 * submitters), and as the listener for both the web page bridge and the payment popup.
 */
public class BillParticularsActivity extends BaseActivity implements JSToolListener, PayPop.PaymentClickListener, ZFBPayView, SubmitView, WXPayView {
    private View view_bp;
    private TitleView title_bp;
    private WebView wv_bp;
    private Button btn_bp_wytz;
    private RelativeLayout rl_bp_wytz;
    private JSTool jsTool;
    private PayPop payPop;

    /**
     * Holds the last method picked in PayPop, either "zfb" or "wxzf".
     */
    private String type_zf;
    private ZFBPayPresenter zfbPayPresenter;
    private SubmitPresenter submitPresenter;
    private SubmitLLPresenter submitLLPresenter;
    private WXPayPresenter wxPayPresenter;
    /**
     * Order fields copied from the page's "isbtn" JSON. They stay null until the page sends it,
     * and every request body below is built from them.
     */
    private String out_trade_no;
    private String money;
    private String id;
    /**
     * Bill id from the launching intent's "id" extra. It is passed to the page and handed on as
     * "oid" to RechargeSucceedActivity.
     */
    private String mid;
    private String sid;
    /**
     * "2" after choosing Alipay and "1" after choosing WeChat; the recharge bodies turn it into
     * their own pay code.
     */
    private String zffs;
    private String s_explain;
    private String facevalue;
    private String mobile;
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Built without a Looper, so it runs messages on the thread that created the activity, which
     * is the main thread; this lets the Alipay worker thread hand its result back for UI work.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Reads the status code that decides between submitting the recharge and
                    // showing the failure toast.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e("TAG","支付宝支付结果："+payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Routes on the order type the page sent. Phone-credit ("话费充值") and data
                        // ("流量充值") orders must still be submitted to the server after payment,
                        // while other types go straight to the success screen.
                        if ("话费充值".equals(s_explain)) {
                            getData();
                        } else if ("流量充值".equals(s_explain)) {
                            getLLData();
                        } else {
                            Intent intent = new Intent(BillParticularsActivity.this, RechargeSucceedActivity.class);
                            intent.putExtra("oid", sid);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(BillParticularsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_billparticulars);
        view_bp = findViewById(R.id.view_bp);
        title_bp = findViewById(R.id.title_bp);
        wv_bp = findViewById(R.id.wv_bp);
        btn_bp_wytz = findViewById(R.id.btn_bp_wytz);
        rl_bp_wytz = findViewById(R.id.rl_bp_wytz);

        // Sizes the spacer view to the status bar height so the white title sits below it.
        view_bp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_bp.setBackgroundResource(R.color.white);

        title_bp.setTitle("账单详情");
        title_bp.setBackGround(R.color.white);
        title_bp.setTitleTextColor(R.color.black);
        title_bp.setLeftImageResource(R.drawable.fanhui);
        title_bp.setRightTopTextVisibility(View.INVISIBLE);

        // Creates the WeChat API handle that getWXData later uses to launch payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        sid = getIntent().getStringExtra("id");
        // Reads the saved user ids under the keys exactly as written; a missing key yields an
        // empty string, which the bill URL then carries as-is.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");

        //广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccgg");
        // From Android 13, a dynamically registered receiver must declare whether it is exported.
        // Marking it not exported means only this app can deliver "ccgg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        zfbPayPresenter = new ZFBPayPresenter(this);
        submitPresenter = new SubmitPresenter(this);
        submitLLPresenter = new SubmitLLPresenter(this);
        wxPayPresenter = new WXPayPresenter(this);

        // Must run after the presenters and receiver are set up, because the page can call back as
        // soon as it loads.
        open();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @JavascriptInterface
    private void open() {
        jsTool = new JSTool(this, this);

        // Exposes jsTool to page scripts under the name it reports; the page's "isbtn" and "telFn"
        // calls arrive in OperationRelevant.
        wv_bp.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_bp.getSettings().setJavaScriptEnabled(true);//设置支持JavaScript
        wv_bp.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks plain-HTTP subresources on the HTTPS bill page.
            wv_bp.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG", "https://app.paycenter.example/html/Bill_details_loding_qb.html?app=" + "android" + "&id=" + id + "&mid=" + mid + "&sid=" + sid);
        // Passes the user ids and bill id as query parameters so the page can load that bill.
        wv_bp.loadUrl("https://app.paycenter.example/html/Bill_details_loding_qb.html?app=" + "android" + "&id=" + id + "&mid=" + mid + "&sid=" + sid);
    }

    @Override
    public void initData() {
        title_bp.setBackClickListener(listener);
        btn_bp_wytz.setOnClickListener(listener);
    }

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // The page sends the order as JSON in data and the bar visibility in cs. cs keeps its JSON
        // quotes, so the comparison is against "\"1\"" rather than "1".
        if ("isbtn".equals(jsname)) {
            Log.e("TAG", "####data==" + data + ",cs=" + cs);
            // The bridge callback may not run on the main thread, so the visibility change is
            // posted through mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("\"0\"".equals(cs)) {
                        Log.e("TAG", "不显示");
                        rl_bp_wytz.setVisibility(View.GONE);
                    } else if ("\"1\"".equals(cs)) {
                        Log.e("TAG", "显示");
                        rl_bp_wytz.setVisibility(View.VISIBLE);
                    }
                }
            });
            // If any key is missing, getString throws and the remaining fields keep their earlier
            // values; the error is only printed.
            JSONObject jo = null;
            try {
                jo = new JSONObject(data);
                money = jo.getString("money");
                out_trade_no = jo.getString("number");
                s_explain = jo.getString("s_explain");
                facevalue = jo.getString("facevalue");
                mobile = jo.getString("mobile");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        if ("telFn".equals(jsname)) {
            // An empty number is ignored. ACTION_CALL dials at once and needs the CALL_PHONE
            // permission.
            if (cs.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cs));
                startActivity(intent);
            }
        }
    }

    /**
     * Submits a phone-credit recharge, with the body taken from getSVBody. Without a connection it
     * only shows a toast, and no retry happens.
     */
    private void getData() {
        if (NetUtil.checkNet(this)) {
            submitPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests WeChat payment parameters, with the body taken from getWXBody; the result arrives
     * in getWXData.
     */
    private void getWXPayData() {
        if (NetUtil.checkNet(this)) {
            wxPayPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Submits a data recharge, with the body taken from getLLBody.
     */
    private void getLLData() {
        if (NetUtil.checkNet(this)) {
            submitLLPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_bp_wytz:
                    // Formats the amount to two decimals; for example, money "12.5" is shown as
                    // "12.50".
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // The popup is created once and reused, and later taps only refresh its
                    // amount.
                    if (payPop == null) {
                        payPop = new PayPop(BillParticularsActivity.this, R.layout.pay_pop_view, decimalFormat.format(Double.parseDouble(money)));
                        payPop.setOnDismissListener(onDismissListener);
                        payPop.setOnPaymentClickListener(BillParticularsActivity.this);
                    } else {
                        payPop.setMoney(decimalFormat.format(Double.parseDouble(money)));
                    }
                    setShowPop(payPop, btn_bp_wytz);
                    break;
            }
        }
    };

    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Restores full window opacity, undoing the dimming applied while the popup is shown.
            setWindowTranslucence(1.0f);
        }
    };

    @Override
    public void setProDetListener(String id, String mid) {

    }

    /**
     * Records the method and starts the matching parameter request. Any other type string does
     * nothing.
     */
    @Override
    public void onPaymentClickListener(String type_zf) {
        this.type_zf = type_zf;
        if ("zfb".equals(type_zf)) {
            zffs = "2";
            getZFBPayData();
        } else if ("wxzf".equals(type_zf)) {
            zffs = "1";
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

    @Override
    public String getZFBUrl() {
        return "https://app.paycenter.example/Api/Apppay/alipay_params_data";
    }

    @Override
    public int getZFBCode() {
        return 1;
    }

    @Override
    public String getZFBBody() {
        // The checkcode is the lowercase MD5 of the salt followed by the exact data JSON, so the
        // data part of the body must match it character for character. For example, with
        // out_trade_no A1, the hash is taken over salt + {"out_trade_no":"A1"}.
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
        // info.content holds the signed order string that PayTask expects.
        final String ordinfo = info.content;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BillParticularsActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on a separate
                // thread; true asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(ordinfo, true);
                Log.i("msp", result.toString());

                // Hands the result map to mHandler, where the SDK_PAY_FLAG case parses it on the
                // main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public String getSVUrl() {
        return "https://app.paycenter.example/Api/Bill/telcz";
    }

    @Override
    public int getSVCode() {
        return 1;
    }

    @Override
    public String getSVBody() {
        // Maps zffs to the pay code the server uses: Alipay (zffs "2") becomes "1", and WeChat
        // (zffs "1") becomes "2". If no method was chosen, pay stays null and is written as the
        // text null.
        String pay = null;
        if ("2".equals(zffs)) {
            pay = "1";
        } else if ("1".equals(zffs)) {
            pay = "2";
        }
        // Signs the same field order that the returned body uses. The log line and the return
        // value must stay in step with this string for the checkcode to match.
        String data = "YOUR_CHECKCODE_SALT" + "{\"orderid\":\"" + out_trade_no + "\",\"money\":\"" + money + "\",\"facevalue\":\"" + facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"orderid\":\"" + out_trade_no + "\",\"money\":\"" + money + "\",\"facevalue\":\"" + facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"orderid\":\"" + out_trade_no + "\",\"money\":\"" + money + "\",\"facevalue\":\"" + facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getSVDataFailureMsg(String msg) {
        // Both outcomes of the phone-credit submission open the success screen for this bill and
        // close the activity.
        Intent intent = new Intent(this, RechargeSucceedActivity.class);
        intent.putExtra("oid", sid);
        startActivity(intent);
        finish();
    }

    @Override
    public void getSVData(Info info) {
        Intent intent = new Intent(this, RechargeSucceedActivity.class);
        intent.putExtra("oid", sid);
        startActivity(intent);
        finish();
    }

    @Override
    public String getLLUrl() {
        return "https://app.paycenter.example/Api/Flow/recharge";
    }

    @Override
    public int getLLCode() {
        return 2;
    }

    @Override
    public String getLLBody() {
        // Uses the same zffs-to-pay mapping as getSVBody; the two bodies differ only in the URL
        // and code the presenter sends them with.
        String pay = null;
        if ("2".equals(zffs)) {
            pay = "1";
        } else if ("1".equals(zffs)) {
            pay = "2";
        }
        String data = "YOUR_CHECKCODE_SALT" + "{\"orderid\":\"" + out_trade_no + "\",\"money\":\"" + money + "\",\"facevalue\":\"" + facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"orderid\":\"" + out_trade_no + "\",\"money\":\"" + money + "\",\"facevalue\":\"" + facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"orderid\":\"" + out_trade_no + "\",\"money\":\"" + money + "\",\"facevalue\":\"" + facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getLLDataFailureMsg(String msg) {
        Intent intent = new Intent(this, RechargeSucceedActivity.class);
        intent.putExtra("oid", sid);
        startActivity(intent);
        finish();
    }

    @Override
    public void getLLData(Info info) {
        Intent intent = new Intent(this, RechargeSucceedActivity.class);
        intent.putExtra("oid", sid);
        startActivity(intent);
        finish();
    }

    @Override
    public String getWXUrl() {
        return "https://app.paycenter.example/Api/Apppay/weixin_params_data";
    }

    @Override
    public int getWXCode() {
        return 1;
    }

    @Override
    public String getWXBody() {
        // The device's local IP is part of both the signed data and the body sent for WeChat
        // parameters.
        String ip = NetWorkUtils.getLocalIpAddress(this);
        String data = "YOUR_CHECKCODE_SALT" + "{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\"" + out_trade_no + "\",\"ip\":\"" + ip + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getWXDataFailureMsg(String msg) {

    }

    @Override
    public void onClear() {
        super.onClear();
        // Pairs with the registration in initView. Without it, the receiver would outlive the
        // activity and could call finish or start screens on a destroyed instance.
        unregisterReceiver(receiver);
    }

    @Override
    public void getWXData(Info info) {
        // Copies the server-signed WeChat fields into the request unchanged, so any change to them
        // would break the signature check in WeChat.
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
        // Only launches WeChat. The payment outcome is not returned here; this screen continues
        // when the "ccgg" broadcast arrives.
        api.sendReq(req);
    }

    //广播接收者
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Follows the same branching as a successful Alipay result, using the order type
            // stored from the page.
            if ("ccgg".equals(action)) {
                if ("话费充值".equals(s_explain)) {
                    getData();
                } else if ("流量充值".equals(s_explain)) {
                    getLLData();
                } else {
                    Intent in = new Intent(BillParticularsActivity.this, RechargeSucceedActivity.class);
                    in.putExtra("oid", sid);
                    startActivity(in);
                    finish();
                }
            }
        }
    };
}
