/*
 * Shows the news list page in a WebView and opens a native detail screen for an item the page
 * selects. The page's calls reach OperationRelevant through JSTool; a "Recird" call whose data
 * names the "counse" url starts MessageParticularsActivity with the item id. The back button in
 * the title bar just finishes the activity.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新资讯
 */
public class LatestNewsActivity extends BaseActivity implements JSToolListener {

    private View view_ln;
    private TitleView title_ln;
    private WebView wv_ln;

    private JSTool jsTool;

    /**
     * 标题返回按钮的点击监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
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
        setContentView(R.layout.activtiy_latest_news);
        view_ln = findViewById(R.id.view_ln);
        title_ln = (TitleView) findViewById(R.id.title_ln);
        wv_ln = (WebView) findViewById(R.id.wv_ln);
        view_ln.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_ln.setBackgroundResource(R.color.white);
        title_ln.setTitle("最新资讯");
        title_ln.setBackGround(R.color.white);
        title_ln.setTitleTextColor(R.color.black);
        title_ln.setLeftImageResource(R.drawable.fanhui);
        title_ln.setRightTopTextVisibility(View.INVISIBLE);
        open();
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        // JSTool gets this activity as its listener, so page calls arrive in OperationRelevant;
        // JavaScript is enabled for that bridge, caching is off so each load fetches the list
        // again, and mixed content compatibility applies from Lollipop on.
        jsTool = new JSTool(this, this);
        wv_ln.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_ln.getSettings().setJavaScriptEnabled(true);
        wv_ln.getSettings().setDefaultTextEncodingName("utf-8");
        wv_ln.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_ln.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_ln.loadUrl("https://app.fuelcard.example/html/Counselling_list.html?app=android");
    }

    @Override
    public void initData() {
        title_ln.setBackClickListener(listener);
    }

    /**
     * H5里面的操作
     */
    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        // Every call is logged; a malformed data string or a missing "id" or "url" key is printed
        // and otherwise ignored.
        try {
            Log.e("TAG", "data===" + data);
            if ("Recird".equals(jsname)) {
                JSONObject jsonObject = new JSONObject(data);
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");
                // Only the "counse" target opens a detail screen; other url values, and jsname
                // values other than "Recird", do nothing.
                if ("counse".equals(url)) {
                    Intent intent = new Intent(LatestNewsActivity.this, MessageParticularsActivity.class);
                    // Id就是新闻的序号
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {

    }

}
