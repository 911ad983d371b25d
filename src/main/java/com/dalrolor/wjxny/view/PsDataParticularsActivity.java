/*
 * Shows a power-station project page in a WebView and lets a logged-in user invest in it. sid,
 * from the "id" extra, identifies the project, and the user's id and mid come from preferences.
 * The button either sends a logged-out user to LoginActivity, or refreshes id and asks
 * InvestmentPresenter to submit. The presenter reads getTZUrl, getTZCode and getTZBody, and on
 * success getTZData opens ParticularsSubmitActivity with the returned mobile. The page's "ProDet"
 * and setProDetListener callbacks open the related detail screens.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.InvestmentPresenter;
import com.dalrolor.wjxny.proxy.InvestmentView;
import com.dalrolor.wjxny.tool.JSTool;
import com.dalrolor.wjxny.tool.JSToolListener;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

public class PsDataParticularsActivity extends BaseActivity implements JSToolListener, InvestmentView {
    private View view_ps_dp;
    private TitleView title_ps_dp;
    private WebView wv_ps_dp;
    private Button btn_ps_dp;
    private JSTool jsTool;
    private String name;
    private InvestmentPresenter investmentPresenter;
    private String sid;
    private String id;
    private String mid;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_ps_dataparticulars);
        view_ps_dp = findViewById(R.id.view_ps_dp);
        title_ps_dp = (TitleView) findViewById(R.id.title_ps_dp);
        wv_ps_dp = (WebView) findViewById(R.id.wv_ps_dp);
        btn_ps_dp = (Button) findViewById(R.id.btn_ps_dp);
        view_ps_dp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_ps_dp.setBackgroundResource(R.color.white);
        name = getIntent().getStringExtra("name");
        title_ps_dp.setTitle(name);
        title_ps_dp.setBackGround(R.color.white);
        title_ps_dp.setTitleTextColor(R.color.black);
        title_ps_dp.setLeftImageResource(R.drawable.fanhui);
        title_ps_dp.setRightTopTextVisibility(View.INVISIBLE);

        investmentPresenter = new InvestmentPresenter(this);

        // sid is the project id; it goes into the page URL as sid and into the invest request as
        // pid.
        sid = getIntent().getStringExtra("id");
        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        open();

    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void open() {
        jsTool = new JSTool(this, this);
        wv_ps_dp.addJavascriptInterface(jsTool, jsTool.getInterface());
        wv_ps_dp.getSettings().setJavaScriptEnabled(true);
        wv_ps_dp.getSettings().setDefaultTextEncodingName("utf-8");// 设置字符编码
        wv_ps_dp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_ps_dp.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // With id "12", mid "34" and sid "5" this loads
        // ".../power_station.html?app=android&id=12&mid=34&sid=5".
        wv_ps_dp.loadUrl("https://app.shop.example/html/power_station.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);
    }

    @Override
    public void initData() {
        title_ps_dp.setBackClickListener(listener);
        btn_ps_dp.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_ps_dp:
                    boolean flag = sp.getBoolean("is_login", false);
                    if (flag) {
                        // The user id is read again because it may differ from the value read in
                        // initView, for example after logging in from this screen.
                        id = sp.getString("userid=", "");
                        getData();
                    } else {
                        Intent intent = new Intent(PsDataParticularsActivity.this, LoginActivity.class);
                        intent.putExtra("ddd", true);
                        startActivity(intent);
                    }
                    break;

            }
        }
    };

    @Override
    public void OperationRelevant(String jsname, String data, String cs) {
        Log.d("TAG", "cs==" + cs);
        if ("ProDet".equals(jsname)) {
            // An empty cs shows a toast; a non-empty cs is passed to PsParticularsActivity as its
            // "id".
            if (cs.length() > 0) {
                Intent intent = new Intent(PsDataParticularsActivity.this, PsParticularsActivity.class);
                intent.putExtra("id", cs);
                startActivity(intent);
            } else {
                Toast.makeText(PsDataParticularsActivity.this, "暂无匹配的项目", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setProDetListener(String id, String mid) {
        if (id.length() > 0) {
            Intent intent = new Intent(PsDataParticularsActivity.this, GeneratingActivity.class);
            intent.putExtra("id", id);
            // mid must hold at least three comma-separated parts; for example, "3,7,9" sends
            // typeid "3", jrid "7" and ljid "9".
            String[] split = mid.split(",");
            intent.putExtra("typeid",split[0]);
            intent.putExtra("jrid",split[1]);
            intent.putExtra("ljid", split[2]);
            startActivity(intent);
        } else {
            Toast.makeText(PsDataParticularsActivity.this, "暂无匹配的项目", Toast.LENGTH_SHORT).show();
        }
    }

    private void getData() {
        if (NetUtil.checkNet(this)) {
            investmentPresenter.getDisposeData();
        } else {
            Toast.makeText(PsDataParticularsActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getTZUrl() {
        return "https://app.shop.example/Api/Project/invest";
    }

    @Override
    public int getTZCode() {
        return 1;
    }

    @Override
    public String getTZBody() {
        // The user id is sent under the key "mid", and the project id under "pid". The checkcode
        // is the lowercase MD5 of the prefix plus this exact JSON, which the body repeats.
        String data = "YOUR_CHECKCODE_SALT{\"mid\":\"" + id + "\",\"pid\":\"" + sid + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();

        return "{\"data\":{\"mid\":\"" + id + "\",\"pid\":\"" + sid + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getTZDataFailureMsg(String msg) {

    }

    @Override
    public void getTZData(Info info) {
        // Success opens the submit screen with the mobile from the response, and this page stays
        // on the back stack.
        Intent intent = new Intent(PsDataParticularsActivity.this, ParticularsSubmitActivity.class);
        intent.putExtra("mobile", info.mobile);
        startActivity(intent);
    }
}
