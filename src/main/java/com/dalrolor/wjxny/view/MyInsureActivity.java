/*
 * Runs an insurance application form page in a WebView and submits its contents. The page calls
 * OperationRelevant through JSTool. "AddFn" opens a three-level address picker, and confirming it
 * stores the chosen region in city and writes it back into the page. "SubmitFn" passes JSON with
 * name, tel and address; these are checked in order, then sent through InsurePresenter, which
 * reads the URL, code and body from the getters here. A successful response opens
 * MyInsureSucceedActivity, and this activity is not finished.
 */
package com.dalrolor.wjxny.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.ThirdLevelAddressPop;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.InsurePresenter;
import com.dalrolor.wjxny.proxy.InsureView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInsureActivity extends BaseActivity implements JSToolListener, ThirdLevelAddressPop.AddressConfirmListener, InsureView {
    private View view_tb;
    private TitleView title_tb;
    private WebView wv_tb;
    private JSTool jsTool;
    /**
     * Created in initView on the UI thread; posting to it runs the popup code on the main thread
     * no matter which thread delivers OperationRelevant.
     */
    private Handler handler;
    private ThirdLevelAddressPop thirdLevelAddressPop;
    /**
     * name, tel and address come from the page, and city comes only from the picker. All of them
     * stay in fields so that getIBody can read them later.
     */
    private String mid, name, tel, address, city;
    private InsurePresenter insurePresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_myinsure);
        view_tb = findViewById(R.id.view_tb);
        title_tb = (TitleView) findViewById(R.id.title_tb);
        wv_tb = (WebView) findViewById(R.id.wv_tb);
        view_tb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(MyInsureActivity.this)));
        view_tb.setBackgroundResource(R.color.white);
        title_tb.setTitle("我要投保");
        title_tb.setBackGround(R.color.white);
        title_tb.setTitleTextColor(R.color.black);
        title_tb.setLeftImageResource(R.drawable.fanhui);
        title_tb.setRightTopTextVisibility(View.INVISIBLE);
        // Read with the key "userid=" exactly as written, defaulting to an empty string.
        mid = sp.getString("userid=", "");
        insurePresenter = new InsurePresenter(this);
        handler = new Handler();
        open();
    }

    @Override
    public void initData() {
       title_tb.setBackClickListener(listener);
    }

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_img_left:
                    finish();
                    break;
            }

        }
    };
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @JavascriptInterface
    private void open() {
        jsTool = new JSTool(MyInsureActivity.this, this);
        wv_tb.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_tb.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = wv_tb.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        wv_tb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            wv_tb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_tb.loadUrl("https://app.service.example/html/Insurance_my.html?app=android");
    }

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        if ("AddFn".equals(jsname)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The popup is created on first use and then reused, so its listeners are
                    // attached only once.
                    if (thirdLevelAddressPop == null) {
                        thirdLevelAddressPop = new ThirdLevelAddressPop(MyInsureActivity.this, R.layout.thirdlevel_address_pop_view);
                        thirdLevelAddressPop.setonAddressConfirmListener(MyInsureActivity.this);
                        thirdLevelAddressPop.setOnDismissListener(onDismissListener);
                    }
                    thirdLevelAddressPop.showAtLocation(wv_tb, Gravity.BOTTOM, 0, 0);
                }
            });
        } else if ("SubmitFn".equals(jsname)) {
            Log.e("TAG", "data2222====" + data);
            try {
                // getString throws JSONException when a key is missing; the catch below then
                // swallows it, with no toast and no request.
                JSONObject jo = new JSONObject(data);
                name = jo.getString("name");
                tel = jo.getString("tel");
                address = jo.getString("address");
                // The checks run in the order name, tel, city, address, and only the first empty
                // one gets a toast. city stays null until the picker is confirmed, so submitting
                // first always stops at "请选择地址".
                if (name.length() > 0) {
                    if (tel.length() > 0) {
                        if (city != null && city.length() > 0) {
                            if (address.length() > 0) {
                                getData();
                            } else {
                                Toast.makeText(MyInsureActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MyInsureActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyInsureActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyInsureActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getData() {
        if (NetUtil.checkNet(MyInsureActivity.this)) {
            insurePresenter.getDisposeData();
        } else {
            Toast.makeText(MyInsureActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {

    }

    @Override
    public void onAddressConfirmListener(String address, String sheng_id, String shi_id, String qu_id) {
        // Only the picker's display text is kept; the province, city and district ids are ignored.
        city = address;
        // The picked text is passed into the page's AddFn so the form shows the chosen region.
        wv_tb.loadUrl("javascript:AddFn('" + address + "')");
        thirdLevelAddressPop.dismiss();
    }


    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // The window translucence is reset to 1.0 on every dismiss, however the popup was
            // closed.
            setWindowTranslucence(1.0);
            // The isShowing check makes this only a fallback dismiss if the popup still reports
            // that it is showing.
            if (thirdLevelAddressPop != null && thirdLevelAddressPop.isShowing()) {
                thirdLevelAddressPop.dismiss();
            }
        }
    };

    @Override
    public String getIUrl() {
        return "https://app.service.example/Api/Lists/Insurance_insure";
    }

    @Override
    public int getICode() {
        return 1;
    }

    @Override
    public String getIBody() {
        // checkcode is the lowercase MD5 of the salt followed by the data JSON
        String data = "CHECKCODE_SALT" + "{\"mid\":\"" + mid + "\",\"name\":\"" + name + "\",\"tel\":\"" + tel + "\",\"address\":\"" + address + "\",\"city\":\"" + city + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mid\":\"" + mid + "\",\"name\":\"" + name + "\",\"tel\":\"" + tel + "\",\"address\":\"" + address + "\",\"city\":\"" + city + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getIDataFailureMsg(String msg) {

    }

    @Override
    public void getIData(Info info) {
        // The Info content is not read; any successful response leads to the success screen.
        Intent intent=new Intent(MyInsureActivity.this,MyInsureSucceedActivity.class);
        startActivity(intent);
    }
}
