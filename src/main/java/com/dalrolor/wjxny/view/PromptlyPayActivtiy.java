/*
 * Hosts a recharge web page in a WebView, turns the page's JavaScript choice of payment method
 * into an Alipay or WeChat payment, and then reports the recharge to the server. The page's
 * "typeFn" callback stores the method in zffs and starts the matching presenter. Each presenter
 * pulls its URL, code and signed body back from this activity's getters. The Alipay SDK runs on a
 * worker thread and posts its result to mHandler, while a "ccgg" broadcast triggers the same
 * follow-up branching. That branching reads hfOrderModifiers.s_explain to pick the phone-bill or
 * data submit presenter, or goes straight to the success screen. The receiver registered in
 * initView is unregistered in onClear.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.HFOrderModifiers;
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

import java.util.Map;

public class PromptlyPayActivtiy extends BaseActivity implements JSToolListener, ZFBPayView, SubmitView, WXPayView {
    private View view_pp;
    private TitleView title_pp;
    private WebView wv_pp;
    private String content;
    private String id;
    private String mobile;
    private JSTool jsTool;
    /**
     * Payment method code taken from the page's "typeFn" callback: "2" starts Alipay and "1"
     * starts WeChat, and getSVBody/getLLBody read it again later to derive their pay field.
     */
    private String zffs;
    private String mid;
    /**
     * Order passed in the "orderModifiers" extra; its number, money, facevalue, id and s_explain
     * are read by every body builder and result handler, so it must be present for the whole life
     * of this screen.
     */
    private HFOrderModifiers hfOrderModifiers;
    private SubmitPresenter submitPresenter;
    private SubmitLLPresenter submitLLPresenter;
    private ZFBPayPresenter zfbPayPresenter;
    private WXPayPresenter wxPayPresenter;
    /**
     * Tags Alipay results posted from the payment thread so mHandler can recognise them; mHandler
     * has a case only for SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_promptly_pay);
        view_pp = findViewById(R.id.view_pp);
        title_pp = (TitleView) findViewById(R.id.title_pp);
        wv_pp = (WebView) findViewById(R.id.wv_pp);
        view_pp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_pp.setBackgroundResource(R.color.white);

        title_pp.setTitle("立即充值");
        title_pp.setBackGround(R.color.white);
        title_pp.setTitleTextColor(R.color.black);

        title_pp.setLeftImageResource(R.drawable.fanhui);
        title_pp.setRightTopTextVisibility(View.INVISIBLE);

        // The user id is stored under the key "userid=" with the trailing equals sign, so every
        // read must use that exact key.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");

        // content is appended verbatim to the page URL in open(), so it must already carry its own
        // leading separator.
        content = getIntent().getStringExtra("content");
        hfOrderModifiers = (HFOrderModifiers) getIntent().getSerializableExtra("orderModifiers");
        // api is kept for getWXData, which sends the WeChat PayReq through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccgg");
        // From API 33 a dynamically registered receiver needs an export flag;
        // RECEIVER_NOT_EXPORTED limits "ccgg" to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        zfbPayPresenter = new ZFBPayPresenter(this);
        submitPresenter = new SubmitPresenter(this);
        submitLLPresenter = new SubmitLLPresenter(this);
        wxPayPresenter = new WXPayPresenter(this);
        mobile = getIntent().getStringExtra("mobile");
        // open() runs last because the page it loads can call back into the presenters, so they
        // and mobile must already be set.
        open();
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        jsTool = new JSTool(this, this);
        // Page script reaches OperationRelevant and setProDetListener through jsTool, under the
        // name returned by getInterface.
        wv_pp.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_pp.getSettings().setJavaScriptEnabled(true);
        wv_pp.getSettings().setDefaultTextEncodingName("utf-8");// 设置字符编码
        wv_pp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_pp.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG", "https://app.shop.example/html/Instant_recharge.html?app=android&id=" + id + "&mid=" + mid + content);
        // With id "12", mid "34" and content "&x=1" this loads
        // ".../Instant_recharge.html?app=android&id=12&mid=34&x=1".
        wv_pp.loadUrl("https://app.shop.example/html/Instant_recharge.html?app=android&id=" + id + "&mid=" + mid + content);
    }

    @Override
    public void initData() {
        title_pp.setBackClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
            }
        }
    };

    /**
     * This wrapper and the three below check connectivity first; when offline they only show a
     * toast, so the presenter never runs.
     */
    private void getZFBPayData() {
        if (NetUtil.checkNet(this)) {
            zfbPayPresenter.getDisposeData();
        } else {
            Toast.makeText(PromptlyPayActivtiy.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getWXPayData() {
        if (NetUtil.checkNet(this)) {
            wxPayPresenter.getDisposeData();
        } else {
            Toast.makeText(PromptlyPayActivtiy.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        if (NetUtil.checkNet(this)) {
            submitPresenter.getDisposeData();
        } else {
            Toast.makeText(PromptlyPayActivtiy.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getLLData() {
        if (NetUtil.checkNet(this)) {
            submitLLPresenter.getDisposeData();
        } else {
            Toast.makeText(PromptlyPayActivtiy.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // "Proto" opens the recharge protocol page, "typeFn" carries the payment method in cs, and
        // any other name is ignored.
        if ("Proto".equals(jsname)) {
            Intent intent = new Intent(PromptlyPayActivtiy.this, RechargeProtocolActivity.class);
            startActivity(intent);
        } else if ("typeFn".equals(jsname)) {
            zffs = cs;
            Log.e("TAG", "zffs===" + zffs);
            // A cs value other than "1" or "2" is stored but starts no payment.
            if ("2".equals(zffs)) {
                getZFBPayData();
            } else if ("1".equals(zffs)) {
                Log.e("TAG", "执行微信支付");
                getWXPayData();
            }
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {

    }


    @Override
    public String getZFBUrl() {
        return "https://app.shop.example/Api/Apppay/alipay_params_data";
    }

    @Override
    public int getZFBCode() {
        return 1;
    }

    @Override
    public String getZFBBody() {
        // The checkcode is the lowercase MD5 of a fixed prefix followed by the exact JSON of the
        // data object, and the returned body repeats that JSON. Both strings must change together.
        // For example, number "A1" hashes the prefix plus {"out_trade_no":"A1"}.
        String data = "YOUR_CHECKCODE_SALT{\"out_trade_no\":\"" + hfOrderModifiers.number + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\"" + hfOrderModifiers.number + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getZFBDataFailureMsg(String msg) {

    }

    @Override
    public void getZFBData(Info info) {
        // info.content is the order string returned by the server and passed unchanged to the SDK.
        final String ordinfo = info.content;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user finishes in the Alipay UI, which is why this runs on
                // a new thread rather than the main thread.
                PayTask alipay = new PayTask(PromptlyPayActivtiy.this);
                Map<String, String> result = alipay.payV2(ordinfo, true);
                Log.i("msp", result.toString());

                // The result goes back through mHandler so that toasts and activity starts happen
                // on the main thread, where the handler was created.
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
    public String getSVUrl() {

        return "https://app.shop.example/Api/Bill/telcz";
    }

    @Override
    public int getSVCode() {
        return 1;
    }

    @Override
    public String getSVBody() {
        // The server code is the reverse of zffs: zffs "2" (Alipay) sends pay "1" and zffs "1"
        // (WeChat) sends pay "2". Any other zffs leaves pay null, and it is concatenated as "null"
        // into both the hash and the body.
        String pay = null;
        if ("2".equals(zffs)) {
            pay = "1";
        } else if ("1".equals(zffs)) {
            pay = "2";
        }
        // The signed string and the body list the fields in the same order: orderid, money,
        // facevalue, mobile, pay. Reordering one without the other changes the hash.
        String data = "YOUR_CHECKCODE_SALT{\"orderid\":\"" + hfOrderModifiers.number + "\",\"money\":\"" + hfOrderModifiers.money + "\",\"facevalue\":\"" + hfOrderModifiers.facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"orderid\":\"" + hfOrderModifiers.number + "\",\"money\":\"" + hfOrderModifiers.money + "\",\"facevalue\":\"" + hfOrderModifiers.facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"orderid\":\"" + hfOrderModifiers.number + "\",\"money\":\"" + hfOrderModifiers.money + "\",\"facevalue\":\"" + hfOrderModifiers.facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getSVDataFailureMsg(String msg) {
        Intent intent = new Intent(PromptlyPayActivtiy.this, RechargeSucceedActivity.class);
        intent.putExtra("oid", hfOrderModifiers.id);
        startActivity(intent);
        finish();
    }

    @Override
    public void getSVData(Info info) {
        // Opens the success screen for this order id and closes the payment page, so Back does not
        // return to it.
        Intent intent = new Intent(PromptlyPayActivtiy.this, RechargeSucceedActivity.class);
        intent.putExtra("oid", hfOrderModifiers.id);
        startActivity(intent);
        finish();
    }

    @Override
    public String getLLUrl() {
        return "https://app.shop.example/Api/Flow/recharge";
    }

    @Override
    public int getLLCode() {
        return 2;
    }

    /**
     * Builds the same payload as getSVBody but is sent to the data-recharge URL.
     */
    @Override
    public String getLLBody() {
        String pay = null;
        if ("2".equals(zffs)) {
            pay = "1";
        } else if ("1".equals(zffs)) {
            pay = "2";
        }
        String data = "YOUR_CHECKCODE_SALT{\"orderid\":\"" + hfOrderModifiers.number + "\",\"money\":\"" + hfOrderModifiers.money + "\",\"facevalue\":\"" + hfOrderModifiers.facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"orderid\":\"" + hfOrderModifiers.number + "\",\"money\":\"" + hfOrderModifiers.money + "\",\"facevalue\":\"" + hfOrderModifiers.facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"orderid\":\"" + hfOrderModifiers.number + "\",\"money\":\"" + hfOrderModifiers.money + "\",\"facevalue\":\"" + hfOrderModifiers.facevalue + "\",\"mobile\":\"" + mobile + "\",\"pay\":\"" + pay + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getLLDataFailureMsg(String msg) {
        Intent intent = new Intent(PromptlyPayActivtiy.this, RechargeSucceedActivity.class);
        intent.putExtra("oid", hfOrderModifiers.id);
        startActivity(intent);
        finish();
    }

    @Override
    public void getLLData(Info info) {
        Intent intent = new Intent(PromptlyPayActivtiy.this, RechargeSucceedActivity.class);
        intent.putExtra("oid", hfOrderModifiers.id);
        startActivity(intent);
        finish();
    }

    @Override
    public String getWXUrl() {
        return "https://app.shop.example/Api/Apppay/weixin_params_data";
    }

    @Override
    public int getWXCode() {
        return 1;
    }

    @Override
    public String getWXBody() {
        // The device's local IP is included both in the signed string and in the body, so both see
        // the same value.
        String ip = NetWorkUtils.getLocalIpAddress(this);
        String data = "YOUR_CHECKCODE_SALT{\"out_trade_no\":\"" + hfOrderModifiers.number + "\",\"ip\":\"" + ip + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\"" + hfOrderModifiers.number + "\",\"ip\":\"" + ip + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getWXDataFailureMsg(String msg) {

    }

    private IWXAPI api;

    @Override
    public void getWXData(Info info) {

        // The fields from info.wxData are copied one-to-one into PayReq. The sign field comes from
        // the same server data as the other fields, so none of them is altered here.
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
        Toast.makeText(PromptlyPayActivtiy.this, "正常调起支付", Toast.LENGTH_SHORT).show();
        // sendReq only hands the request to WeChat; no payment result comes back from this call.
        api.sendReq(req);
    }

    /**
     * On "ccgg" this runs the same branching as the Alipay success path in mHandler. A phone-bill
     * order goes to getData and a data order goes to getLLData. Anything else opens the success
     * screen with "jyk" set to true.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ccgg".equals(action)) {
                if ("话费充值".equals(hfOrderModifiers.s_explain)) {
                    getData();
                } else if ("流量充值".equals(hfOrderModifiers.s_explain)) {
                    getLLData();
                } else {
                    Intent intent1 = new Intent(PromptlyPayActivtiy.this, RechargeSucceedActivity.class);
                    intent1.putExtra("oid", hfOrderModifiers.id);
                    intent1.putExtra("jyk", true);
                    startActivity(intent1);
                    finish();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    Log.e("TAG", "支付宝支付结果：" + payResult.toString());
                    // Only the status "9000" leads to the submit step; any other status shows a
                    // toast and keeps the page open so another method can be picked.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if ("话费充值".equals(hfOrderModifiers.s_explain)) {
                            getData();
                        } else if ("流量充值".equals(hfOrderModifiers.s_explain)) {
                            getLLData();
                        } else {
                            Intent intent = new Intent(PromptlyPayActivtiy.this, RechargeSucceedActivity.class);
                            intent.putExtra("oid", hfOrderModifiers.id);
                            intent.putExtra("jyk", true);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(PromptlyPayActivtiy.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClear() {
        super.onClear();
        // Pairs with the registerReceiver call in initView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }
}
