/*
 * Runs the first registration step, where the user confirms the phone number passed in under the
 * "phone" extra with a code sent by SMS. Tapping the get-code button starts a countdown on that
 * button and asks CodeYZMPresenter to send a code. Typing in the code field enables the next-step
 * button, and tapping it asks VerificationYZMPresenter to check the typed code. Both presenters
 * take this activity as their view, which supplies the URL, code and signed JSON body through the
 * interface methods at the bottom and receives each result. On success the phone number moves on
 * to RegisterTwoActivity.
 */
package com.dalrolor.wjxny.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.CodeYZMPresenter;
import com.dalrolor.wjxny.proxy.CodeYZMView;
import com.dalrolor.wjxny.proxy.VerificationYZMPresenter;
import com.dalrolor.wjxny.proxy.VerificationYZMView;
import com.dalrolor.wjxny.tool.CountDownUtils;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

/**
 * <P>Title: RegisterOneActivity </p>
 * <P>Description: 注册第一步：输入验证码 </p>
 */
public class RegisterOneActivity extends BaseActivity implements CodeYZMView,VerificationYZMView {

    /**
     * Taken from the "phone" extra in initView; both request bodies embed it.
     */
    private String mobile_num;

    private View view_ro_one;
    private TitleView title_ro_one;
    private LinearLayout ll_yzm_ro_one;
    private LinearLayout ll_ro_yzm_one;
    private EditText et_ro_yzm_one;
    private Button btn_ro_hqyzm;
    private Button btn_ro_step2;
    private TextView tv_ro_login;
    /**
     * True while the trimmed code field is non-empty; the step-two button is enabled only in that
     * state.
     */
    private boolean isdj = false;
    private CountDownUtils time;
    /**
     * The code typed by the user, saved on click before verification, because getVyzmBody reads
     * this field rather than the EditText.
     */
    private String code = "";

    private CodeYZMPresenter codeYZMPresenter;
    private VerificationYZMPresenter verificationYZMPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.title_text);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_register_one);
        view_ro_one = findViewById(R.id.view_ro_one);
        title_ro_one = (TitleView) findViewById(R.id.title_ro_one);
        ll_yzm_ro_one = (LinearLayout) findViewById(R.id.ll_yzm_ro_one);
        ll_ro_yzm_one = (LinearLayout) findViewById(R.id.ll_ro_yzm_one);
        et_ro_yzm_one = (EditText) findViewById(R.id.et_ro_yzm_one);
        btn_ro_hqyzm = (Button) findViewById(R.id.btn_ro_hqyzm);
        btn_ro_step2 = (Button) findViewById(R.id.btn_ro_step2);
        tv_ro_login = (TextView) findViewById(R.id.tv_ro_login);

        view_ro_one.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_ro_one.setBackgroundResource(R.color.black);
        title_ro_one.setTitle("注册");
        title_ro_one.setBackGround(R.color.title_text);
        title_ro_one.setTitleTextColor(R.color.black);
        title_ro_one.setLeftImageResource(R.drawable.fanhui);
        title_ro_one.setRightTopTextVisibility(View.INVISIBLE);
        mobile_num = getIntent().getStringExtra("phone");
        // Countdown over the get-code button, given 60000 and 1000 (60 s in 1 s ticks); getyzm
        // starts it and a failed send cancels it.
        time = new CountDownUtils(60000, 1000, btn_ro_hqyzm);
        codeYZMPresenter = new CodeYZMPresenter(this);
        verificationYZMPresenter = new VerificationYZMPresenter(this);
    }

    @Override
    public void initData() {
        et_ro_yzm_one.addTextChangedListener(wt_yzm);
        btn_ro_step2.setOnClickListener(listener);
        title_ro_one.setBackClickListener(listener);
        btn_ro_hqyzm.setOnClickListener(listener);
        tv_ro_login.setOnClickListener(listener);
    }

    /**
     * 获取验证码
     */
    private void getyzm() {
        // Checks run in order: phone format first, then network, and each failure gets its own
        // toast; a send starts only when both pass.
        if (NumYzUtils.isPhoneNumberValid(mobile_num)) {
            if (NetUtil.checkNet(this)) {
                // The countdown starts and the "sent" toast shows before the request returns; if
                // the send fails, getCodeYzmDataFailureMsg stops the countdown again.
                time.start();
                codeYZMPresenter.getDisposeData();
                Toast.makeText(this, "验证码已发出，请注意查收", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "请连接您的网络！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "手机号格式错误！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getYZ() {
        if (NetUtil.checkNet(this)) {
            verificationYZMPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private TextWatcher wt_yzm = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String yzm = editable.toString().trim();
            // Trimming means input of only spaces counts as empty, so "  " leaves the field grey
            // and the button disabled.
            if (yzm.length() > 0) {
                ll_ro_yzm_one.setBackgroundResource(R.drawable.shape_green_jx);
                isdj = true;
            } else {
                ll_ro_yzm_one.setBackgroundResource(R.drawable.shape_hk_jx);
                isdj = false;
            }
            if (isdj) {
                btn_ro_step2.setEnabled(true);
            } else {
                btn_ro_step2.setEnabled(false);
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_ro_hqyzm:
                    getyzm();
                    break;
                case R.id.btn_ro_step2:
                    // Stored in the field before getYZ so the verification body carries this exact
                    // trimmed code.
                    code = et_ro_yzm_one.getText().toString().trim();
                    if (code.length() > 0) {
                        getYZ();
                    } else {
                        Toast.makeText(RegisterOneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_ro_login:
                    Intent intent = new Intent(RegisterOneActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // After opening the login screen, finishes every activity in the inherited
                    // list so the registration screens are not left on the back stack.
                    for (int i = 0; i < as.size(); i++) {
                        Activity a = as.get(i);
                        a.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public String getCodeYzmUrl() {
        return "https://api.service.example/Api/Public/mobilecode.html";
    }

    @Override
    public int getCodeYzmCode() {
        return 1;
    }

    @Override
    public String getCodeYzmBody() {
        // The checksum is the MD5 of a fixed prefix joined to the same data object sent,
        // lowercased, so both the checksum and the data depend on the same mobile and type "0".
        String data = "CHECKCODE_SALT{\"mobile\":\"" + mobile_num + "\",\"type\":\"0\"}";
        String md5data = MD5Utils.getMD5(data);
        // Lowercasing makes the hex digest lowercase whatever case MD5Utils returns.
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"0\"}");
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"0\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getCodeYzmDataFailureMsg(String msg) {
        // 验证码没有发出：停止倒计时，可以重新获取
        time.cancel();
        time.onFinish();
        Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCodeYzmData(Info info) {

    }

    @Override
    public String getVyzmUrl() {
        return "https://api.service.example/Api/Public/verificationmobilecode.html";
    }

    @Override
    public int getVyzmCode() {
        return 1;
    }

    @Override
    public String getVyzmBody() {
        // Same signing scheme as the send request, with the typed code added to both the signed
        // string and the data object.
        String data = "CHECKCODE_SALT{\"mobile\":\"" + mobile_num + "\",\"type\":\"0\",\"code\":\"" + code + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"0\"}");
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"0\",\"code\":\"" + code + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getVyzmDataFailureMsg(String msg) {
        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getVyzmData(Info info) {
        // This activity is not finished, so going back from step two returns here; only the phone
        // number is passed on.
        Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
        intent.putExtra("phone", mobile_num);
        startActivity(intent);
    }
}
