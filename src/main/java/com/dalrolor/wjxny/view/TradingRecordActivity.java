/*
 * Shows a web page of transaction records and turns taps on that page into native detail screens.
 * initView reads the stored user id and mid from sp, then open() registers a JSTool object on the
 * WebView under the name returned by getInterface() and loads the page with both values as query
 * parameters. OperationRelevant is the JSToolListener callback that receives a name and JSON data;
 * it picks a detail activity from the JSON "url" field and passes the record id on. Restart asks
 * the already loaded page to run its ajaxFn script instead of reloading the whole page.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 交易记录
 * */
public class TradingRecordActivity extends BaseActivity implements JSToolListener {
    //其他控件
    private View view_tr;
    private TitleView title_tr;
    private WebView wv_tr;

    //数据
    private String id, mid;
    private JSTool jsTool;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_trading_record);

        view_tr = findViewById(R.id.view_tr);
        title_tr = (TitleView) findViewById(R.id.title_tr);
        wv_tr = (WebView) findViewById(R.id.wv_tr);

        // Sizes the spacer view to the status bar height so the title bar sits just below the
        // status bar.
        view_tr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_tr.setBackgroundResource(R.color.white);

        title_tr.setTitle("交易记录");
        title_tr.setBackGround(R.color.white);
        title_tr.setTitleTextColor(R.color.black);
        title_tr.setLeftImageResource(R.drawable.fanhui);
        title_tr.setRightTopTextVisibility(View.INVISIBLE);

        // The key "userid=" includes the equals sign and must match the key the value was stored
        // under; a missing key gives an empty string, which is then sent as an empty query value.
        id=sp.getString("userid=","");
        mid=sp.getString("usermid","");

        //通过WebView加载网页
        open();
    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        jsTool = new JSTool(this, this);

        // The bridge is added before loadUrl, so the page's scripts can reach it from their first
        // run.
        wv_tr.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_tr.getSettings().setJavaScriptEnabled(true);//设置保持JS数据交互
        wv_tr.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes every open fetch the record list again instead of showing a cached
        // copy.
        wv_tr.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //加载https://混合模式

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting only exists from API 21, hence the version check; it lets
            // this https page load some non-https resources.
            wv_tr.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // id and mid are concatenated as they are, without URL encoding.
        wv_tr.loadUrl("https://app.energy-portal.example/html/Transaction_record_qb.html?app=android&id=" + id + "&mid=" + mid);

    }

    @Override
    public void initData() {
        //左侧按键监听
        title_tr.setBackClickListener(listener);

    }

    //左侧按键监听
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;

            }

        }
    };
    //再次刷新
    @Override
    public void Restart() {
        super.Restart();
        Log.e("TAG", "执行刷新");
        //通过WebView加载网页
        wv_tr.loadUrl("javascript:ajaxFn()");

    }
    //重写JSToolListener回调方法

    /**
     * 获取交易记录界面的js数据
     * @param jsname 为跳转时的标识
     * @param data   为交互的数据
     */
    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        JSONObject jsonObject;
        try {
            Log.e("TAG", "经来了+json=" + data);

            // Only the name "Recird" is handled; calls with any other name are logged and ignored.
            if ("Recird".equals(jsname)) {
                jsonObject = new JSONObject(data);
                // getString throws JSONException when "id" or "url" is missing; the catch below
                // prints it and nothing opens.
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");

                // Example: {"id":"12","url":"refcard"} opens JiaYouKaParticularsActivity with
                // extra id "12"; a url matching none of the four values opens nothing.
                if ("loading".equals(url)) {//账单
                    Intent intent = new Intent(this, BillParticularsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else if ("billtypes".equals(url)) {//话费充值
                    Intent intent = new Intent(this, HuaFeiParticularsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }else if ("refcard".equals(url)){//加油卡
                    Intent intent = new Intent(this, JiaYouKaParticularsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }else if ("Insurance".equals(url)){//保险
                    Intent intent = new Intent(this, InsuranceParticularsActivity.class);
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
