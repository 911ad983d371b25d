/*
 * Shows the payment-success screen and routes the user onward: to the matching order-detail
 * screen, to the main screen, or to a phone call to support. When the view is built, it reads the
 * order id and the `jyk` flag from the launching intent, then asks `ServiceTelPresenter` for the
 * support number. The presenter calls back into `getSTUrl`, `getSTCode` and `getSTBody` to build
 * the request. It then delivers the result to `getSTData`, which stores the number in `phone` for
 * the contact click to use.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ServiceTelPresenter;
import com.dalrolor.wjxny.proxy.ServiceTelView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

/**
 * 充值成功
 */
public class RechargeSucceedActivity extends BaseActivity implements ServiceTelView {
    private View view_cz_s;
    private TitleView title_cz_s;
    private Button btn_cz_dd;
    private TextView tv_cz_sy;
    private TextView tv_cz_lxkf;
    private boolean jyk;
    /**
     * Its url, code and body getters are called back by this presenter, so it must exist before
     * `getData` runs.
     */
    private ServiceTelPresenter serviceTelPresenter;
    /**
     * Stays null until `getSTData` succeeds, so a tap on the contact text before then, or after a
     * failed request, does nothing.
     */
    private String phone;
    private String oid;
    /**
     * Is shared by the title back image, the order button, the home text and the contact text, and
     * is dispatched on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_cz_dd:
                    // `jyk` picks which order-detail screen opens. Both receive the order id under
                    // the key "id", and this screen closes so back does not return to it.
                    if (!jyk){
                        Intent in_hf=new Intent(RechargeSucceedActivity.this, HuaFeiParticularsActivity.class);
                        in_hf.putExtra("id",oid);
                        startActivity(in_hf);
                        finish();
                    }else {
                        Intent in_jyk=new Intent(RechargeSucceedActivity.this, JiaYouKaParticularsActivity.class);
                        in_jyk.putExtra("id",oid);
                        startActivity(in_jyk);
                        finish();
                    }
                    break;
                case R.id.tv_cz_sy:
                    Intent in=new Intent(RechargeSucceedActivity.this, MainActivity.class);
                    startActivity(in);
                    finish();
                    break;
                case R.id.tv_cz_lxkf:
                    // Guards against both a null number and an empty one taken from the server
                    // reply.
                    if (phone != null && phone.length() > 0) {
                        // `ACTION_CALL` dials immediately instead of opening the dialer, which on
                        // Android needs the CALL_PHONE permission.
                        Intent iphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(iphone);
                    }
                    break;
            }
        }
    };

    @Override
    public void setStateArgument() {
        setState(true, R.color.title_text);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_recharge_succeed);
        view_cz_s = findViewById(R.id.view_cz_s);
        title_cz_s = (TitleView) findViewById(R.id.title_cz_s);
        btn_cz_dd = (Button) findViewById(R.id.btn_cz_dd);
        tv_cz_sy = (TextView) findViewById(R.id.tv_cz_sy);
        tv_cz_lxkf = (TextView) findViewById(R.id.tv_cz_lxkf);


        // Sizes the top spacer view to the status bar height reported by `getStatusHeight`, so the
        // title sits below the status bar.
        view_cz_s.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getStatusHeight(this)));

        view_cz_s.setBackgroundResource(R.color.black);
        title_cz_s.setTitle("支付成功");
        title_cz_s.setBackGround(R.color.title_text);
        title_cz_s.setTitleTextColor(R.color.black);
        title_cz_s.setLeftImageResource(R.drawable.fanhui);
        title_cz_s.setRightTopTextVisibility(View.INVISIBLE);

        serviceTelPresenter = new ServiceTelPresenter(this);
        // If the "jyk" extra is missing, `jyk` defaults to false, so the order button opens
        // `HuaFeiParticularsActivity`.
        oid=getIntent().getStringExtra("oid");
        jyk=getIntent().getBooleanExtra("jyk",false);
        Log.e("TAG", "oid===" + oid);
        // Runs last because it needs `serviceTelPresenter`, which is created just above.
        getData();
    }

    @Override
    public void initData() {
        title_cz_s.setBackClickListener(listener);
        btn_cz_dd.setOnClickListener(listener);
        tv_cz_sy.setOnClickListener(listener);
        tv_cz_lxkf.setOnClickListener(listener);
    }

    private void getData() {
        // With no network, only a toast is shown and `phone` stays null.
        if (NetUtil.checkNet(this)) {
            serviceTelPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getSTUrl() {
        return "https://app.example/Api/Public/telephone";
    }

    @Override
    public int getSTCode() {
        return 1;
    }

    @Override
    public String getSTBody() {
        // The checkcode is the lowercase MD5 of a literal prefix joined to the exact data JSON.
        // The "data" object in the returned body must match the hashed text character for
        // character.
        String data = "CHECKCODE_SALT" + "{\"type\":\"1\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getSTDataFailureMsg(String msg) {
    }

    @Override
    public void getSTData(Info info) {
        // The reply's `msg` field is taken as the support phone number.
        phone = info.msg;
    }
}
