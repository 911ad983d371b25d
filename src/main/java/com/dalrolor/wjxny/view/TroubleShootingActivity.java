/*
 * Shows a question-and-answer web page with a button that calls a customer service number fetched
 * from the server. initView reads the stored user id and mid and the "id" extra from the launching
 * intent, starts the phone number request, then sets up the WebView and loads the page with all
 * three values as query parameters. The activity is the ServiceTelView given to
 * ServiceTelPresenter: the getST methods describe the request, and getSTData stores the returned
 * number in phone. The call button does nothing until phone holds a non-empty value.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

//问题解答
public class TroubleShootingActivity extends BaseActivity implements ServiceTelView {
    //其他控件
    private View view_wtjd;
    private TitleView title_wtjd;
    private WebView wv_wtjd;
    private Button btn_wtjd_lxkf;

    //数据
    private String id, mid, sid;
    private ServiceTelPresenter serviceTelPresenter;
    private String phone;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_trouble_shooting);

        view_wtjd = findViewById(R.id.view_wtjd);
        title_wtjd = (TitleView) findViewById(R.id.title_wtjd);
        wv_wtjd = (WebView) findViewById(R.id.wv_wtjd);
        btn_wtjd_lxkf = (Button) findViewById(R.id.btn_wtjd_lxkf);

        view_wtjd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_wtjd.setBackgroundResource(R.color.white);

        title_wtjd.setTitle("问题解答");
        title_wtjd.setBackGround(R.color.white);
        title_wtjd.setTitleTextColor(R.color.black);
        title_wtjd.setLeftImageResource(R.drawable.fanhui);
        title_wtjd.setRightTopTextVisibility(View.INVISIBLE);

        id = sp.getString("userid=", "");
        mid = sp.getString("usermid", "");
        // If the launching intent has no "id" extra, sid is null and string concatenation puts the
        // text "null" into the URL.
        sid = this.getIntent().getStringExtra("id");
        serviceTelPresenter = new ServiceTelPresenter(this);
        // The request is started before the page loads and runs separately from it; until it
        // answers, phone stays null.
        getData();
        Log.e("TAG", "https://app.energy-portal.example/html/questionAnswer-fc.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);
        wv_wtjd.getSettings().setJavaScriptEnabled(true);

        //自适应屏幕
        wv_wtjd.getSettings().setUseWideViewPort(true);
        // Wide viewport plus overview mode scale the page to the screen width, and SINGLE_COLUMN
        // puts its text in one column.
        wv_wtjd.getSettings().setLoadWithOverviewMode(true);
        wv_wtjd.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_wtjd.setHorizontalScrollBarEnabled(false);//去掉滚动条
        //加载https://混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_wtjd.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        Log.e("TAG", "https://app.energy-portal.example/html/questionAnswer-fc.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);
        wv_wtjd.loadUrl("https://app.energy-portal.example/html/questionAnswer-fc.html?app=android&id=" + id + "&mid=" + mid + "&sid=" + sid);

    }

    @Override
    public void initData() {
        //返回监听
        title_wtjd.setBackClickListener(listener);
        //联系客服
        btn_wtjd_lxkf.setOnClickListener(listener);

    }

    //返回监听
   //联系客服
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_wtjd_lxkf:
                    // A tap before the number arrives, or when the server sent an empty one, is
                    // ignored with no message.
                    if (phone != null && phone.length() > 0) {
                        // ACTION_CALL places the call directly instead of only opening the dialer
                        // with the number filled in.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                    break;

            }

        }
    };

    //获取客服电话
    private void getData() {
        // Without a network the request is skipped, so phone stays null and the call button stays
        // inactive for the rest of this screen's life.
        if (NetUtil.checkNet(this)) {
            serviceTelPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();

        }
    }
    //重写ServiceTelView中的方法
    @Override
    public String getSTUrl() {
        return "https://app.energy-portal.example/Api/Public/telephone";
    }

    @Override
    public int getSTCode() {
        return 1;
    }

    @Override
    public String getSTBody() {
        String type = "1";
        // The checkcode is the lowercase MD5 hex of a fixed prefix followed by the exact data
        // JSON; the "data" object in the returned body must match that text character for
        // character, so change both together.
        String data = "YOUR_CHECKCODE_KEY{\"type\":\"" + type + "\"}";
        String checkcode = MD5Utils.getMD5(data);
        checkcode = checkcode.toLowerCase();
        return "{\"data\":{\"type\":\"" + type + "\"},\"checkcode\":\"" + checkcode + "\"}";
    }

    @Override
    public void getSTDataFailureMsg(String msg) {
    }

    @Override
    public void getSTData(Info info) {
        // The server returns the number in the msg field of Info.
        phone = info.msg;
    }

}
