/*
 * Shows the user's message list in a WebView and routes a tapped message to its detail screen.
 * During setup it first asks ReadMsgPresenter to mark messages as read, then loads the list page.
 * The presenter builds its request from getRMUrl, getRMCode and getRMBody and calls getRMData on
 * success, which broadcasts my_wd. The page reports taps through JSTool into OperationRelevant,
 * which picks the target activity from the message's url field and passes its id along.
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
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ReadMsgPresenter;
import com.dalrolor.wjxny.proxy.ReadMsgView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 消息
 */
public class InformationActivity extends BaseActivity implements
        JSToolListener,ReadMsgView {
    private View view_information;
    private TitleView title_information;
    private WebView wv_information;
    /**
     * Both values come from preferences and are sent in the page URL; id also goes into the
     * mark-read request.
     */
    private String mid,id;
    private JSTool jsTool;
    private ReadMsgPresenter msgPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_information);
        view_information = findViewById(R.id.view_information);
        title_information = findViewById(R.id.title_information);
        wv_information = findViewById(R.id.wv_information);

        view_information.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusHeight(InformationActivity.this)));
        view_information.setBackgroundResource(R.color.white);
        title_information.setTitle("消息");
        title_information.setBackGround(R.color.white);
        title_information.setTitleTextColor(R.color.black);
        title_information.setLeftImageResource(R.drawable.fanhui);
        title_information.setRightTopTextVisibility(View.INVISIBLE);
        mid = sp.getString("usermid", "");
        id = sp.getString("userid=", "");
        msgPresenter = new ReadMsgPresenter(this);
        // The mark-read request is started before the page load begins, and neither step waits on
        // the other's result.
        getData();
        open();
    }

    @Override
    public void initData() {
        title_information.setBackClickListener(listener);
    }
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @JavascriptInterface
    private void open() {
        jsTool = new JSTool(InformationActivity.this, this);
        wv_information.addJavascriptInterface(jsTool, jsTool.getInterface());
        // 设置可用js
        WebSettings settings = wv_information.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        // 设置缓存策略为不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // https页面不加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        Log.e("TAG","https://app.fuelcard.example/html/msg_list.html?app=android&id="+id+"&mid="+mid);
        // Only id and mid are passed; the page itself supplies each message's id and type when it
        // is tapped.
        wv_information
                .loadUrl("https://app.fuelcard.example/html/msg_list.html?app=android&id="+id+"&mid="+mid);
    }

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        try {
            Log.e("TAG","data=="+data);
            // Recird is matched as spelled. data must be JSON with id and url; for example
            // {"id":"7","url":"billtypes"} opens HuaFeiParticularsActivity with extra id 7, which
            // that screen reads as sid. Other url values and other jsname values do nothing, and
            // the local id shadows the field.
            if ("Recird".equals(jsname)) {
                JSONObject jsonObject = new JSONObject(data);
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");
                if ("System".equals(url)){
                    Intent intent = new Intent(this,SystemParticularsActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if ("loading".equals(url)){
                    Intent intent = new Intent(this,BillParticularsActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if ("billtypes".equals(url)){
                    Intent intent = new Intent(this,HuaFeiParticularsActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if ("refcard".equals(url)){
                    Intent intent = new Intent(this,JiaYouKaParticularsActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }else if ("Insurance".equals(url)){
                    Intent intent = new Intent(this,InsuranceParticularsActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }

            }
        } catch (JSONException e) {
            // Malformed data or a missing id or url key is printed only, and no screen opens.
            e.printStackTrace();
        }

    }

    @Override
    public void setProDetListener(String id, String mid) {

    }
    private View.OnClickListener listener = new View.OnClickListener() {// 按钮点击监听对象
        @Override
        public void onClick(View v) {// 按钮点击方法
            switch (v.getId()) {
                case R.id.title_img_left:
                    InformationActivity.this.finish();
                    break;
            }
        }
    };
    private void getData() {
        // When offline, the mark-read request is skipped for this visit; nothing here retries it
        // later.
        if (NetUtil.checkNet(this))
            msgPresenter.getDisposeData();
        else
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getRMUrl() {
        return "https://app.fuelcard.example/Api/Member/markedasread";
    }

    @Override
    public int getRMCode() {
        return 1;
    }

    @Override
    public String getRMBody() {
        // The request's mid key carries id, the value stored under userid=. checkcode is the
        // lowercase MD5 of the fixed prefix plus the same data JSON that the body embeds.
        String data = "YOUR_CHECKCODE_SALT" + "{\"mid\":\"" + id + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mid\":\"" + id + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getRMDataFailureMsg(String msg) {

    }

    @Override
    public void getRMData(Info info) {
        // The reply's content is not read. Success is announced as a my_wd broadcast, so any
        // receiver registered for that action can refresh.
        Intent it = new Intent();
        it.setAction("my_wd");
        sendBroadcast(it);
    }
}
