/*
 * Hosts a web page listing the user's power-station projects and links it to native screens.
 * initView builds the status spacer, the three filter labels and their dropdown popup, and reads
 * the user's id and mid from sp. It then calls open, which enables JavaScript, registers JSTool
 * and loads the page with those values as query parameters. The page calls back through
 * OperationRelevant to open a project's details or the main screen. Choosing a filter in the
 * dropdown reaches onSelectChangeListener, which runs the page's myproject function with a status
 * code.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.adapter.rigthAdapter;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.MyPsPop;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的电站界面
 */
public class MyPowerStationActivity extends BaseActivity implements JSToolListener, MyPsPop.SelectChangeListener {

    private View view_ms;
    private WebView wv_ms;
    private ImageView iv_ms_fanhui;
    private JSTool jsTool;
    private TextView tv_xz;
    private LinearLayout ll_xz;
    private rigthAdapter adapter;
    private List<String> list;
    private MyPsPop myPsPop;
    private String id;
    private String mid;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_mypower_station);

        view_ms = findViewById(R.id.view_ms);
        iv_ms_fanhui = (ImageView) findViewById(R.id.iv_ms_fanhui);
        wv_ms = (WebView) findViewById(R.id.wv_ms);
        ll_xz = (LinearLayout) findViewById(R.id.ll_xz);
        tv_xz = (TextView) findViewById(R.id.tv_xz);

        view_ms.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(MyPowerStationActivity.this)));
        view_ms.setBackgroundResource(R.color.white);

        // The order here fixes the popup positions that onSelectChangeListener maps to status
        // codes, and this list also supplies the label shown in tv_xz.
        list = new ArrayList<String>();
        list.add("全部");
        list.add("筹备中");
        list.add("发电中");


        myPsPop = new MyPsPop(MyPowerStationActivity.this, R.layout.my_ps_pop, list, MyPowerStationActivity.this);


        // Keys are read as written, and a missing value puts an empty string into the page URL.
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        open();
    }

    /*
          * 设置webview客户端，能够获取js方法。
          * */
    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        jsTool = new JSTool(MyPowerStationActivity.this, MyPowerStationActivity.this);
        // The interface is registered before loadUrl, under the name JSTool reports, so the page's
        // scripts can reach it as soon as they run.
        wv_ms.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_ms.getSettings().setJavaScriptEnabled(true);
        wv_ms.getSettings().setDefaultTextEncodingName("utf-8");
        wv_ms.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 5.0以上以兼容模式加载http和https混合的页面(允许图片等媒体资源，禁止脚本)(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_ms.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // For example, id "12" and mid "7" give a query ending "?app=android&id=12&mid=7".
        wv_ms.loadUrl("https://app.solar-demo.example/html/myproject-fc.html?app=android&id=" + id + "&mid=" + mid);
    }


    @Override
    public void initData() {
        ll_xz.setOnClickListener(listener);
        iv_ms_fanhui.setOnClickListener(listener);
    }

    /*
       * 筛选状态与返回键的点击事件；
       * */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_xz:
                    // Matches the popup width to the filter row before showing it directly below
                    // the row.
                    myPsPop.setWidth(ll_xz.getWidth());
                    myPsPop.showAsDropDown(ll_xz);
                    break;
                case R.id.iv_ms_fanhui:
                    finish();
                    break;
            }
        }
    };

    /*
    * webview客户端给本地的方法回调，根据jsname的不同，处理不同的逻辑
    * */
    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // For "topromsg", cs carries the project id handed to PsParticularsActivity as the "id"
        // extra; data is not used in either branch.
        if ("topromsg".equals(jsname)) {
            Intent intent = new Intent(MyPowerStationActivity.this, PsParticularsActivity.class);
            intent.putExtra("id", cs);
            startActivity(intent);
        } else if ("toprolist".equals(jsname)) {
            // Opens MainActivity and then sends a broadcast that carries only the action "dzxm"
            // and no extras.
            Intent intent = new Intent(MyPowerStationActivity.this, MainActivity.class);
            startActivity(intent);
            Intent in = new Intent();
            in.setAction("dzxm");
            sendBroadcast(in);
        }
    }

    @Override
    public void setProDetListener(String proid, String state) {

    }

    /*
  * 筛选状态的点击事件接口方法；
  * */
    @Override
    public void onSelectChangeListener(int position) {
        tv_xz.setText(list.get(position));
        if (position == 0) {
            // The popup index and the page's status code differ: 0 passes a quoted empty string, 1
            // passes '2' and 2 passes '1'. Choosing 发电中 (index 2) therefore calls myproject('1').
            wv_ms.loadUrl("javascript:myproject('\"\"')");
        } else if (position == 1) {
            wv_ms.loadUrl("javascript:myproject('2')");
        } else if (position == 2) {
            wv_ms.loadUrl("javascript:myproject('1')");
        }
        // Dismisses the popup after every selection, including positions that send no script.
        myPsPop.dismiss();
    }
}
