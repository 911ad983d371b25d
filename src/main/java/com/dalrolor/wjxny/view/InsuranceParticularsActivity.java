/*
 * Shows one insurance bill's detail page in a WebView. The bill id from the launching Intent goes
 * to the page as sid, along with the stored id and mid. The only page message acted on is telFn,
 * which opens the dialer, and the back arrow closes the screen.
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
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;

/**
 * @Description : 保险详情
 */
public class InsuranceParticularsActivity extends BaseActivity implements
        JSToolListener {
    private View view_ip;
    private TitleView title_ip;
    private WebView wv_ip;
    private JSTool jsTool;
    /**
     * sid comes from the Intent extra id, and id and mid come from the preference keys userid= and
     * usermid, with empty strings when those are missing.
     */
    private String sid, id, mid;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_insurance_particulars);
        view_ip = findViewById(R.id.view_ip);
        title_ip = findViewById(R.id.title_ip);
        wv_ip = findViewById(R.id.wv_ip);

        view_ip.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusHeight(InsuranceParticularsActivity.this)));
        view_ip.setBackgroundResource(R.color.white);
        title_ip.setTitle("账单详情");
        title_ip.setBackGround(R.color.white);
        title_ip.setTitleTextColor(R.color.black);
        title_ip.setLeftImageResource(R.drawable.fanhui);
        title_ip.setRightTopTextVisibility(View.INVISIBLE);

        sid = getIntent().getStringExtra("id");
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");

        // open runs after the three fields are read, because the page URL embeds all of them.
        open();
    }

    @Override
    public void initData() {
        title_ip.setBackClickListener(listener);
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @JavascriptInterface
    private void open() {
        jsTool = new JSTool(InsuranceParticularsActivity.this, this);
        // Page messages reach OperationRelevant through this bridge under the name that
        // getInterface returns.
        wv_ip.addJavascriptInterface(jsTool, jsTool.getInterface());
        // 设置可用js
        WebSettings settings = wv_ip.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        // 设置缓存策略为不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG","https://app.fuelcard.example/html/Insurance.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
        // For example, id=5, mid=9 and sid=12 load Insurance.html?app=android&id=5&mid=9&sid=12.
        wv_ip
                .loadUrl("https://app.fuelcard.example/html/Insurance.html?app=android&id="+id+"&mid="+mid+"&sid="+sid);
    }

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // Only telFn with a non-empty cs acts. ACTION_DIAL pre-fills the number in the dialer
        // without placing the call.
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
     * The title bar's back arrow is the only control wired to this listener; it closes the screen.
     */
    private View.OnClickListener listener = new View.OnClickListener() {// 按钮点击监听对象
        @Override
        public void onClick(View v) {// 按钮点击方法
            switch (v.getId()) {
                case R.id.title_img_left:
                    InsuranceParticularsActivity.this.finish();
                    break;
            }
        }
    };

}
