/*
 * Runs the second registration step: the user sets a password and may enter an invite code, then
 * RegisterPresenter sends the registration request. The password field's watcher enables the
 * submit button once at least four trimmed characters are present, while the invite field's
 * watcher only changes its border. On click the password is checked with NumYzUtils.ispsd, and
 * password and invite code are stored in fields that getZCBody reads when the presenter builds the
 * request. On success the phone number and password go to SucceedActivity and this screen closes.
 */
package com.dalrolor.wjxny.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dalrolor.wjxny.proxy.RegisterPresenter;
import com.dalrolor.wjxny.proxy.RegisterView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

import org.json.JSONObject;

/**
 * <P>Title: RegisterTwoActivity </p>
 * <P>Description: 注册第二步：设置密码和邀请码 </p>
 */
public class RegisterTwoActivity extends BaseActivity implements RegisterView {

    private View view_register_two;
    private TitleView title_register_two;
    /*密码*/
    private LinearLayout ll_register_yzm_two;
    /*邀请码*/
    private LinearLayout ll_register_yqm_two;
    private EditText et_register_yzm_two;
    private EditText et_register_yqm_two;
    private Button btn_register_step3;
    private TextView tv_register_login;
    /**
     * Set by the password watcher; it is true only when the trimmed password has four or more
     * characters.
     */
    private boolean isdj;
    /**
     * Phone number from the previous step, read from the "phone" extra.
     */
    private String phone;
    /**
     * Set only by the submit click, so getZCBody and getZCData(Info) see the value that was
     * validated.
     */
    private String password;
    /**
     * Invite code, which may be empty; it is sent as "" in that case.
     */
    private String code;

    private RegisterPresenter registerPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.title_text);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_register_two);
        view_register_two = findViewById(R.id.view_register_two);
        title_register_two = (TitleView) findViewById(R.id.title_register_two);
        ll_register_yzm_two = (LinearLayout) findViewById(R.id.ll_register_yzm_two);
        ll_register_yqm_two = (LinearLayout) findViewById(R.id.ll_register_yqm_two);
        et_register_yzm_two = (EditText) findViewById(R.id.et_register_yzm_two);
        et_register_yqm_two = (EditText) findViewById(R.id.et_register_yqm_two);
        btn_register_step3 = (Button) findViewById(R.id.btn_register_step3);
        tv_register_login = (TextView) findViewById(R.id.tv_register_login);

        view_register_two.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_register_two.setBackgroundResource(R.color.black);
        title_register_two.setTitle("注册");
        title_register_two.setBackGround(R.color.title_text);
        title_register_two.setTitleTextColor(R.color.black);
        title_register_two.setLeftImageResource(R.drawable.fanhui);
        title_register_two.setRightTopTextVisibility(View.INVISIBLE);
        phone = getIntent().getStringExtra("phone");
        registerPresenter = new RegisterPresenter(this);
    }

    @Override
    public void initData() {
        et_register_yzm_two.addTextChangedListener(tw_two);
        et_register_yqm_two.addTextChangedListener(tw_yqm);
        btn_register_step3.setOnClickListener(listener);
        title_register_two.setBackClickListener(listener);
        tv_register_login.setOnClickListener(listener);
    }

    /**
     * 请求注册
     */
    private void getZCData() {
        if (NetUtil.checkNet(this)) {
            registerPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private TextWatcher tw_yqm = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String yqm = editable.toString().trim();
            // The invite code is optional, so this watcher never touches the submit button.
            if (yqm.length() > 0) {
                ll_register_yqm_two.setBackgroundResource(R.drawable.shape_green_jx);
            } else {
                ll_register_yqm_two.setBackgroundResource(R.drawable.shape_hk_jx);
            }
        }
    };

    private TextWatcher tw_two = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String mm = editable.toString().trim();
            if (mm.length() > 0) {
                // Length 1 to 3 keeps the grey border and disabled button; for example "ab1" stays
                // disabled and "ab12" enables it.
                if (mm.length() >= 4) {
                    ll_register_yzm_two.setBackgroundResource(R.drawable.shape_green_jx);
                    isdj = true;
                } else {
                    ll_register_yzm_two.setBackgroundResource(R.drawable.shape_hk_jx);
                    isdj = false;
                }
            } else {
                ll_register_yzm_two.setBackgroundResource(R.drawable.shape_hk_jx);
                isdj = false;
            }
            if (isdj) {
                btn_register_step3.setEnabled(true);
            } else {
                btn_register_step3.setEnabled(false);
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
                case R.id.btn_register_step3:
                    password = et_register_yzm_two.getText().toString().trim();
                    // Repeats the non-empty check because the click handler validates the current
                    // text on its own.
                    if (password.length() > 0) {
                        // Only a password that passes ispsd leads to a request; otherwise the
                        // toast asks for letters plus digits.
                        if (NumYzUtils.ispsd(password)) {
                            // The invite code is read only after the password passes, right before
                            // the request is started.
                            code = et_register_yqm_two.getText().toString().trim();
                            getZCData();
                        } else {
                            Toast.makeText(RegisterTwoActivity.this, "必须输入字母+数字", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterTwoActivity.this, "请设置密码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tv_register_login:
                    Intent intent = new Intent(RegisterTwoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Finishes every activity in the inherited list after launching login, closing
                    // the whole registration flow.
                    for (int i = 0; i < as.size(); i++) {
                        Activity a = as.get(i);
                        a.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public String getZCUrl() {
        return "https://api.service.example/Api/Login/reg.html";
    }

    @Override
    public int getZCCode() {
        return 1;
    }

    @Override
    public String getZCBody() {
        // JSONObject.quote wraps password and invite code in quotes and escapes them, so a
        // password like ab"1 becomes "ab\"1" and stays valid JSON; the signed string and the data
        // object use the same quoted values.
        String data = "CHECKCODE_SALT{\"mobile\":\"" + phone + "\",\"password\":" + JSONObject.quote(password) + ",\"code\":" + JSONObject.quote(code) + "}";
        String md5data = MD5Utils.getMD5(data);
        // Lowercase hex is what goes into checkcode.
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mobile\":\"" + phone + "\",\"password\":" + JSONObject.quote(password) + ",\"code\":" + JSONObject.quote(code) + "},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getZCDataFailureMsg(String msg) {
        // Unlike step one, the message from the presenter is shown as is.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getZCData(Info info) {
        Intent intent = new Intent(RegisterTwoActivity.this, SucceedActivity.class);
        intent.putExtra("flag", "注册");
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        startActivity(intent);
        // Finishing here means going back from the success screen does not return to this form.
        finish();
    }
}
