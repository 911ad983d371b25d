/*
 * Shows a web order form inside a WebView and drives native payment from it: initView reads the
 * goods JSON from the "data" extra and builds the page URL, the page reports its total through the
 * JavaScript bridge into OperationRelevant, and that report creates or updates the PayPop.
 * Choosing a method in the popup sets type_zf and calls getData, whose createorder reply
 * (getCoData) stores out_trade_no and oid before the Alipay or WeChat presenter is asked for
 * payment parameters. Alipay results come back through mHandler, and the "ccgg" broadcast is
 * handled by receiver. Both success paths send "sx_dd", open PaymentSucceedActivity with oid and
 * finish.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.PayPop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.ShoppingData;
import com.dalrolor.wjxny.entity.WxData;
import com.dalrolor.wjxny.proxy.CommodityOrdersPresenter;
import com.dalrolor.wjxny.proxy.CommodityOrdersView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 功能：填写订单界面
 */

public class FillInOrderFormActivity extends BaseActivity implements JSToolListener,CommodityOrdersView,PayPop.PaymentClickListener,ZFBPayView,WXPayView {

    private View view_txdd;
    private TitleView title_txdd;
    private WebView wv_txdd;
    private TextView tv_zjg,tv_fk;
    private JSTool jsTool;
    private Handler handler;
    /**
     * num starts as the quantity from the intent JSON but is replaced by every TotalPrice report;
     * out_trade_no and oid stay null until getCoData runs, so the pay bodies are only meaningful
     * after an order has been created.
     */
    private String data,id,mid,num,money,spec_id,sid,oid,type_zf,out_trade_no,ip;
    private ShoppingData goods;
    private PayPop payPop;
    /**
     * SDK_PAY_FLAG tags the message that the Alipay thread posts; handleMessage reacts to no other
     * what value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private IWXAPI api;
    private CommodityOrdersPresenter commodityOrdersPresenter;
    private ZFBPayPresenter zfbPayPresenter;
    private WXPayPresenter wxPayPresenter;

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
                    Log.e("TAG", "支付宝支付结果：" + payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        Intent dd = new Intent();
                        // The same broadcast, success screen and finish sequence appears in
                        // receiver; finishing removes the filled form from the back stack once
                        // payment has succeeded.
                        dd.setAction("sx_dd");
                        sendBroadcast(dd);
                        Intent intent = new Intent(FillInOrderFormActivity.this,PaymentSucceedActivity.class);
                        intent.putExtra("oid",oid);
                        startActivity(intent);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        Toast.makeText(FillInOrderFormActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_fillin_order_form);
        as.add(this);
        view_txdd = findViewById(R.id.view_txdd);
        title_txdd = (TitleView) findViewById(R.id.title_txdd);
        wv_txdd = (WebView) findViewById(R.id.wv_txdd);
        tv_zjg = (TextView) findViewById(R.id.tv_zjg);
        tv_fk = (TextView) findViewById(R.id.tv_fk);

        // The spacer view is sized to the status bar height so the title sits below it.
        view_txdd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_txdd.setBackgroundResource(R.color.white);
        title_txdd.setTitle("填写订单");
        title_txdd.setBackGround(R.color.white);
        title_txdd.setTitleTextColor(R.color.black);
        title_txdd.setLeftImageResource(R.drawable.fanhui);
        title_txdd.setRightTopTextVisibility(View.INVISIBLE);

        //接收广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ccgg");
        // From API 33 the receiver must be registered with an export flag; NOT_EXPORTED keeps
        // broadcasts from other apps out. onClear unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        data = getIntent().getStringExtra("data");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            // A missing key throws JSONException, which is only printed, so spec_id and any goods
            // fields after the failing key stay unset.
            JSONObject jo = new JSONObject(data);
            goods = new ShoppingData();
            num = jo.getString("num");
            money = jo.getString("price");
            spec_id = jo.getString("data_id");
            goods.data_id = spec_id;
            goods.expressfee = jo.getString("expressfee");
            goods.gg = jo.getString("gg");
            goods.mid = jo.getString("mid");
            goods.name = jo.getString("name");
            goods.num = num;
            goods.pic = jo.getString("pic");
            goods.price = money;
            goods.sid = jo.getString("sid");
            goods.xg = jo.getString("xg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both user values fall back to empty strings when nothing is stored under these keys.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        sid = getIntent().getStringExtra("sid");
        commodityOrdersPresenter = new CommodityOrdersPresenter(this);
        zfbPayPresenter = new ZFBPayPresenter(this);
        wxPayPresenter = new WXPayPresenter(this);
        // This handler belongs to the UI thread; OperationRelevant posts onto it because bridge
        // calls from the page arrive on a WebView background thread.
        handler = new Handler();//绑定本线程创建handler
        open();
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        // JSTool gets this activity as its listener, so page calls on the exposed interface reach
        // OperationRelevant and setProDetListener.
        jsTool = new JSTool(FillInOrderFormActivity.this,FillInOrderFormActivity.this);
        wv_txdd.addJavascriptInterface(jsTool, jsTool.getInterface());//添加js映射
        wv_txdd.getSettings().setJavaScriptEnabled(true);
        wv_txdd.getSettings().setDefaultTextEncodingName("utf-8");
        // The page is never loaded from cache, so every open fetches the current form.
        wv_txdd.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is blocked, so the https page cannot load http resources.
            wv_txdd.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG","https://app.shop.example/html/order.html"+"?app=android&id="+id+"&mid="+mid+"&sid="+sid+"&sid="+goods.sid+"&mid="+goods.mid+"&name="+goods.name+"&pic="+goods.pic+"&price="+goods.price+"&xg="+goods.xg+"&num="+goods.num+"&expressfee="+goods.expressfee+"&gg="+goods.gg+"&data_id="+goods.data_id);
        // The query is built by plain concatenation from the user id and mid, the intent sid, and
        // the goods fields parsed in initView.
        wv_txdd.loadUrl("https://app.shop.example/html/order.html"+"?app=android&id="+id+"&mid="+mid+"&sid="+sid+"&sid="+goods.sid+"&mid="+goods.mid+"&name="+goods.name+"&pic="+goods.pic+"&price="+goods.price+"&xg="+goods.xg+"&num="+goods.num+"&expressfee="+goods.expressfee+"&gg="+goods.gg+"&data_id="+goods.data_id);
    }

    @Override
    public void initData() {
        title_txdd.setBackClickListener(listener);
        tv_fk.setOnClickListener(listener);
    }

    //点击监听
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_fk://付款
                    // Tapping pay does nothing until the page has reported a TotalPrice, because
                    // payPop is only created there.
                    if(payPop !=null){
                        setShowPop(payPop, tv_fk);
                    }
                    break;
                case R.id.title_img_left:
                    FillInOrderFormActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onClear() {
        super.onClear();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(receiver);
    }

    /**
     * 页面恢复时调用网页中的addFn
     */
    @Override
    public void Resume() {
        super.Resume();
        Log.e("TAG","执行方法了~~~~~~~~");
        // Calls the page's addFn every time Resume runs, including on return from
        // NewLocationActivity opened by RecAdd.
        wv_txdd.loadUrl("javascript:addFn()");
    }

    @Override
    public void OperationRelevant(final String jsname, String data, final String cs) { //cs是页面传过来的参数数据
        handler.post(new Runnable() {
            @Override
            public void run() {
                if("RecAdd".equals(jsname)){//页面跳转
                    Intent intent = new Intent(FillInOrderFormActivity.this,NewLocationActivity.class);
                    startActivity(intent);
                }else if("TotalPrice".equals(jsname)){
                    Log.e("TAG","钱：：："+cs);
                    // cs must be "amount,quantity": for "128.00,2" the label shows 应付：128.00 and
                    // num becomes "2"; without a comma, split[1] throws.
                    String[] split = cs.split(",");
                    tv_zjg.setText("应付："+split[0]);
                    num=split[1];
                    // The popup is built once; later totals only change the amount it shows.
                    if(payPop == null){
                        payPop = new PayPop(FillInOrderFormActivity.this, R.layout.pay_pop_view,split[0]);
                        payPop.setOnDismissListener(onDismissListener);
                        payPop.setOnPaymentClickListener(FillInOrderFormActivity.this);
                    }else{
                        payPop.setMoney(split[0]);
                    }
                }else if("telFn".equals(jsname)){
                    // ACTION_CALL dials straight away and needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cs));
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    public void setProDetListener(String id, String mid) {

    }

    //下单请求
    private void getData(){
        if(NetUtil.checkNet(this)){
            // The order request is only sent with a network connection; otherwise only a toast
            // appears and no order is made.
            commodityOrdersPresenter.getDisposeData();
        }else{
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    //微信支付数据刷新
    private void getWXPayData(){
        if(NetUtil.checkNet(this)){
            wxPayPresenter.getDisposeData();
        }else{
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getCoUrl() {
        return "https://app.shop.example/Api/Goods/createorder";
    }

    @Override
    public int getCoCode() {
        return 1;
    }

    @Override
    public String getCoBody() {
        // checkcode is the lowercase MD5 of a fixed prefix followed by the same JSON that is sent
        // as "data", so that JSON must match character for character in both places; the user id
        // goes in as mid and the intent sid as gid.
        String data = "YOUR_CHECKCODE_SALT{\"mid\":\""+id+"\",\"spec_id\":\""+spec_id+"\",\"gid\":\""+sid+"\",\"num\":\""+num+"\",\"money\":\""+money+"\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG","{\"data\":{\"mid\":\""+id+"\",\"spec_id\":\""+spec_id+"\",\"gid\":\""+sid+"\",\"num\":\""+num+"\",\"money\":\""+money+"\"},\"checkcode\":\""+md5data+"\"}");
        return "{\"data\":{\"mid\":\""+id+"\",\"spec_id\":\""+spec_id+"\",\"gid\":\""+sid+"\",\"num\":\""+num+"\",\"money\":\""+money+"\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getCoDataFailureMsg(String msg) {
        Toast.makeText(this, "下单失败，请重试", Toast.LENGTH_SHORT).show();
    }

    //支付宝支付数据请求
    private void getZFBPayData(){
        if(NetUtil.checkNet(this)){
            zfbPayPresenter.getDisposeData();
        }else{
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getCoData(Info info) {
        // number becomes the trade number used by both pay requests, and code becomes the oid
        // handed to the success screen.
        out_trade_no = info.number;
        oid = info.code;
        Toast.makeText(this, "下单成功，正在启动支付...", Toast.LENGTH_SHORT).show();
        // PayPop supplies "zfb" or "wxzf"; any other value creates the order but starts no
        // payment.
        if("zfb".equals(type_zf)){//支付宝支付
            getZFBPayData();
        }else if("wxzf".equals(type_zf)){//微信支付
            getWXPayData();
        }
        // "sx_dd" is sent as soon as the order exists, whether or not payment later succeeds.
        Intent intent = new Intent();
        intent.setAction("sx_dd");
        sendBroadcast(intent);
    }

    @Override
    public void onPaymentClickListener(String type_zf) {
        // Each choice in the popup triggers a new createorder request.
        this.type_zf = type_zf;
        getData();
    }

    //支付宝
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
        String data = "YOUR_CHECKCODE_SALT{\"out_trade_no\":\""+out_trade_no+"\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG","{\"data\":{\"out_trade_no\":\""+out_trade_no+"\"},\"checkcode\":\""+md5data+"\"}");
        return "{\"data\":{\"out_trade_no\":\""+out_trade_no+"\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getZFBDataFailureMsg(String msg) {

    }

    @Override
    public void getZFBData(Info info) {
        // content is the order string that payV2 receives unchanged.
        final String ordinfo = info.content;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(FillInOrderFormActivity.this);
                // payV2 blocks until the user leaves the Alipay flow, which is why it runs on its
                // own thread; true asks the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(ordinfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to mHandler so it is read on the UI thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信支付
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
        // The local IP is part of both the checksum input and the body, so it is read once and
        // reused.
        ip = NetWorkUtils.getLocalIpAddress(this);
        String data = "YOUR_CHECKCODE_SALT{\"out_trade_no\":\""+out_trade_no+"\",\"ip\":\""+ip+"\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"out_trade_no\":\""+out_trade_no+"\",\"ip\":\""+ip+"\"},\"checkcode\":\""+md5data+"\"}";
    }

    @Override
    public void getWXDataFailureMsg(String msg) {

    }
    @Override
    public void getWXData(Info info) {
        WxData wxData = info.wxData;
        // The app is registered with the WeChat API before the request is sent.
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        // Every PayReq field except extData is copied from the server's reply, including the sign.
        req.appId = wxData.appid;
        req.partnerId = wxData.partnerid;
        req.prepayId = wxData.prepayid;
        req.nonceStr = wxData.noncestr;
        req.timeStamp = wxData.timestamp;
        req.packageValue = wxData.packagedata;
        req.sign = wxData.sign;
        req.extData = "app data"; // optional
        Toast.makeText(FillInOrderFormActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
        // sendReq only hands the request to WeChat; the success steps in this activity run from
        // receiver when "ccgg" arrives.
        api.sendReq(req);
    }

    //恢复原背景亮度
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Restores full window opacity when the payment popup closes.
            setWindowTranslucence(1.0);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Repeats the Alipay success steps: notify with "sx_dd", open PaymentSucceedActivity
            // with the current oid, and finish.
            if ("ccgg".equals(action)) {
                Intent dd = new Intent();
                dd.setAction("sx_dd");
                sendBroadcast(dd);
                Intent in = new Intent(FillInOrderFormActivity.this,PaymentSucceedActivity.class);
                in.putExtra("oid",oid);
                startActivity(in);
                finish();
            }
        }
    };
}
