/*
 * Shows the signed-in user's orders in a WebView page built from the stored user id and mid. Three
 * tab labels filter the page by calling its noorder function with '0', '1' or '2', and the
 * selected tab is disabled. Calls from the page arrive through JSTool in OperationRelevant, which
 * opens LineItemActivtiy for an order or refreshes the count. TobepaidPresenter reads the URL,
 * code and body from this activity's getters and hands the result to getTobepaidData, which shows
 * or hides the count badge. A "dd_list" broadcast reloads the page list, sends "sx_dd" and fetches
 * the count again.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.TobepaidPresenter;
import com.dalrolor.wjxny.proxy.TobepaidView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

public class MyDealActivity extends BaseActivity implements JSToolListener, TobepaidView {
    private View view_md;
    private TitleView title_md;
    private WebView wv_md;
    /**
     * tv_dzf_sl is the badge holding the count from getTobepaidData; the other three are the
     * filter tabs.
     */
    private TextView tv_md_qb, tv_md_dzz, tv_md_dfh, tv_dzf_sl;
    private JSTool jsTool;
    private String id, mid;
    /**
     * Holds the last parsed count.
     */
    private int sl;
    private TobepaidPresenter tobepaidPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mydeal);
        view_md = findViewById(R.id.view_md);
        title_md = (TitleView) findViewById(R.id.title_md);
        wv_md = (WebView) findViewById(R.id.wv_md);
        tv_md_qb = (TextView) findViewById(R.id.tv_md_qb);
        tv_md_dzz = (TextView) findViewById(R.id.tv_md_dzz);
        tv_md_dfh = (TextView) findViewById(R.id.tv_md_dfh);
        tv_dzf_sl = (TextView) findViewById(R.id.tv_dzf_sl);
        // The spacer is as tall as the status bar, so the title bar starts below it.
        view_md.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(MyDealActivity.this)));
        view_md.setBackgroundResource(R.color.white);
        title_md.setTitle("我的交易");
        title_md.setBackGround(R.color.white);
        title_md.setTitleTextColor(R.color.black);
        title_md.setLeftImageResource(R.drawable.fanhui);
        title_md.setRightTopTextVisibility(View.INVISIBLE);
        // The receiver is registered here and unregistered in Destroy; the two calls must stay
        // paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dd_list");
        registerReceiver(receiver, intentFilter);
        // The key is read exactly as "userid="; both reads default to an empty string, which then
        // goes into the page URL and the request body as is.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        // The presenter must exist before getData runs, and id and mid must be read before open()
        // builds the URL from them.
        tobepaidPresenter = new TobepaidPresenter(this);
        getData();
        open();
    }

    @Override
    public void initData() {
        title_md.setBackClickListener(listener);
        tv_md_qb.setOnClickListener(listener);
        tv_md_dzz.setOnClickListener(listener);
        tv_md_dfh.setOnClickListener(listener);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @JavascriptInterface
    private void open() {
        // JSTool gets this activity as its JSToolListener, so calls from the page end up in
        // OperationRelevant under the name that getInterface returns.
        jsTool = new JSTool(MyDealActivity.this, this);
        wv_md.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_md.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = wv_md.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        wv_md.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // KITKAT_WATCH is API 20, so this runs on API 21 and up, where setMixedContentMode exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            wv_md.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_md.loadUrl("https://app.service.example/html/noOrder-fc.html?app=android&id=" + id + "&mid=" + mid);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab disables itself and enables the other two, so exactly one tab is disabled
            // and marks the current filter.
            switch (v.getId()) {
                case R.id.tv_md_qb:
                    tv_md_dzz.setEnabled(true);
                    tv_md_dfh.setEnabled(true);
                    tv_md_qb.setEnabled(false);
                    wv_md.loadUrl("javascript:noorder('0')");
                    break;
                case R.id.tv_md_dzz:
                    tv_md_dzz.setEnabled(false);
                    tv_md_dfh.setEnabled(true);
                    tv_md_qb.setEnabled(true);
                    wv_md.loadUrl("javascript:noorder('1')");
                    break;
                case R.id.tv_md_dfh:
                    tv_md_dzz.setEnabled(true);
                    tv_md_dfh.setEnabled(false);
                    tv_md_qb.setEnabled(true);
                    wv_md.loadUrl("javascript:noorder('2')");
                    break;
                // The TitleView back click reaches this shared listener with this id.
                case R.id.title_img_left:
                    finish();
                    break;
            }
        }
    };


    @Override
    public void Destroy() {
        super.Destroy();
        unregisterReceiver(receiver);
    }

    /**
     * It handles only "dd_list", the one action in the filter registered in initView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("dd_list".equals(action)) {
                wv_md.loadUrl("javascript:ajaxFn()");
                Intent intent2 = new Intent();
                // "sx_dd" is not in this activity's filter, so only other receivers react to it.
                intent2.setAction("sx_dd");
                sendBroadcast(intent2);
                getData();
            }
        }
    };

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // The order id arrives in cs, and data is not used. DataList, ovreorder and zforder open
        // the same screen with type 0, 1 and 2. Unknown names do nothing.
        if ("DataList".equals(jsname)) {
            Intent intent = new Intent(MyDealActivity.this, LineItemActivtiy.class);
            intent.putExtra("id", cs);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if ("ovreorder".equals(jsname)) {
            Intent intent = new Intent(MyDealActivity.this, LineItemActivtiy.class);
            intent.putExtra("id", cs);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if ("zforder".equals(jsname)) {
            Intent intent = new Intent(MyDealActivity.this, LineItemActivtiy.class);
            intent.putExtra("id", cs);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if ("rediusFn".equals(jsname)) {
            getData();
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {

    }

    @Override
    public String getTobepaidUrl() {
        return "https://app.service.example/Api/Member/tobepaid";
    }

    @Override
    public int getTobepaidCode() {
        return 1;
    }

    @Override
    public String getTobepaidBody() {
        // checkcode is the lowercase MD5 of the salt followed by the data JSON
        String data = "CHECKCODE_SALT" + "{\"mid\":\"" + id + "\"}";
        // The data object placed in the body is the same text that was hashed. For id "42", both
        // are {"mid":"42"}, so changing one without the other changes the checkcode.
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mid\":\"" + id + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getTobepaidDataFailureMsg(String msg) {

    }

    private void getData() {
        // When there is no network, a toast is shown and the badge keeps its previous state.
        if (NetUtil.checkNet(MyDealActivity.this)) {
            tobepaidPresenter.getDisposeData();
        } else {
            Toast.makeText(MyDealActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getTobepaidData(Info info) {
        // count must be a decimal integer string. For example, "3" shows the badge with 3, while
        // "0" or a negative value hides it.
        sl = Integer.parseInt(info.count);
        if (sl > 0) {
            tv_dzf_sl.setVisibility(View.VISIBLE);
            tv_dzf_sl.setText(sl + "");
        } else {
            tv_dzf_sl.setVisibility(View.GONE);
        }
    }
}
