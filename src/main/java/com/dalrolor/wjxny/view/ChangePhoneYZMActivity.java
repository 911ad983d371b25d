/*
 * Runs the two-step check before a phone number change: it shows the number passed in the "phone"
 * extra, requests an SMS code for it, then submits the typed code and opens
 * ChangeNewPhoneYZMActivity on success. Both presenters call back into this activity for their
 * URL, code and request body, and report results through the matching failure and data methods.
 * mobile_num is fixed in initView, and code is captured on the step button click just before
 * getYZ, so getVyzmBody always sees the latest input. Two TextWatchers share the isdl_ flags to
 * switch the step button on and off.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 更换手机号验证码界面
 */
public class ChangePhoneYZMActivity extends BaseActivity implements CodeYZMView, VerificationYZMView {
    private View view_cp_yzm;
    private TitleView title_cp_yzm;
    private EditText et_cp_phone, et_cp_yzm;
    private LinearLayout ll_cp_phone, ll_cp_yzm;
    private Button btn_cp_hqyzm, btn_cp_step;
    private boolean isdl_phone, isdl_yzm;
    /**
     * mobile_num comes only from the intent; edits to et_cp_phone change the button state but
     * never the number sent in either request body.
     */
    private String mobile_num, code;
    // 验证码接口
    private CodeYZMPresenter codeYZMPresenter;
    // 验证接口
    private VerificationYZMPresenter verificationYZMPresenter;
    private CountDownUtils time;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_phoneyzm);

        view_cp_yzm = findViewById(R.id.view_cp_yzm);
        title_cp_yzm = (TitleView) findViewById(R.id.title_cp_yzm);
        et_cp_phone = (EditText) findViewById(R.id.et_cp_phone);
        et_cp_yzm = (EditText) findViewById(R.id.et_cp_yzm);
        ll_cp_phone = (LinearLayout) findViewById(R.id.ll_cp_phone);
        ll_cp_yzm = (LinearLayout) findViewById(R.id.ll_cp_yzm);
        btn_cp_hqyzm = (Button) findViewById(R.id.btn_cp_hqyzm);
        btn_cp_step = (Button) findViewById(R.id.btn_cp_step);

        // Sizes the top spacer view to the status bar height so the white title sits below the
        // status bar.
        view_cp_yzm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_cp_yzm.setBackgroundResource(R.color.white);
        title_cp_yzm.setTitle("更换手机号");
        title_cp_yzm.setBackGround(R.color.white);
        title_cp_yzm.setTitleTextColor(R.color.black);
        title_cp_yzm.setLeftImageResource(R.drawable.fanhui);
        title_cp_yzm.setRightTopTextVisibility(View.INVISIBLE);

        // 传过来的手机号
        mobile_num = getIntent().getStringExtra("phone");
        et_cp_phone.setText(mobile_num);

        codeYZMPresenter = new CodeYZMPresenter(this);
        verificationYZMPresenter = new VerificationYZMPresenter(this);

        // A 60000 ms span with 1000 ms steps gives 60 one-second ticks; btn_cp_hqyzm is handed
        // over so the countdown can drive that button.
        time = new CountDownUtils(60000, 1000, btn_cp_hqyzm);
    }

    @Override
    public void initData() {
        et_cp_yzm.addTextChangedListener(wt_yzm);
        et_cp_phone.addTextChangedListener(tw_phone);
        title_cp_yzm.setBackClickListener(listener);
        btn_cp_step.setOnClickListener(listener);
        btn_cp_hqyzm.setOnClickListener(listener);
    }

    private TextWatcher wt_yzm = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables the step button from the code field alone: any non-blank text, e.g. " 12 "
            // trimmed to "12", turns it on, and whitespace-only text turns it off.
            String yzm = s.toString().trim();
            if (yzm.length() > 0) {
                isdl_yzm = true;
            } else {
                isdl_yzm = false;
            }
            if (isdl_yzm) {
                btn_cp_step.setEnabled(true);
            } else {
                btn_cp_step.setEnabled(false);
            }
        }
    };

    private TextWatcher tw_phone = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Requires non-blank text that passes NumYzUtils.isPhoneNumberValid, and enables the
            // step button only when the code field has also set isdl_yzm.
            String phone = s.toString().trim();
            if (phone.length() > 0) {
                if (NumYzUtils.isPhoneNumberValid(phone)) {
                    isdl_phone = true;
                } else {
                    btn_cp_step.setEnabled(false);
                    isdl_phone = false;
                }
            } else {
                btn_cp_step.setEnabled(false);
                isdl_phone = false;
            }
            if (isdl_yzm && isdl_phone) {
                btn_cp_step.setEnabled(true);
            } else {
                btn_cp_step.setEnabled(false);
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Taps on the back arrow arrive with the left image's id because TitleView's back
                // listener is this same listener.
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_cp_hqyzm:
                    getyzm();
                    break;
                case R.id.btn_cp_step:
                    // code must be stored here before getYZ, because getVyzmBody reads the field
                    // rather than the EditText.
                    code = et_cp_yzm.getText().toString().trim();
                    if (code.length() > 0) {
                        getYZ();
                    } else {
                        Toast.makeText(ChangePhoneYZMActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void getyzm() {
        // Validates the number taken from the intent, not the current field text.
        if (NumYzUtils.isPhoneNumberValid(mobile_num)) {
            if (NetUtil.checkNet(this)) {
                // 手机号格式正确且网络可用
                time.start();
                // 获取验证码接口
                codeYZMPresenter.getDisposeData();
                // The toast is shown as soon as the request is issued, before any reply; a failure
                // later shows its own toast and resets the timer.
                Toast.makeText(ChangePhoneYZMActivity.this, "验证码已发出，请注意查收", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "请连接您的网络！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "手机号格式错误！", Toast.LENGTH_SHORT).show();
        }

    }

    // 验证
    private void getYZ() {
        // No code check is needed here since the click handler only calls this with a non-empty
        // code.
        if (NetUtil.checkNet(this)) {
            verificationYZMPresenter.getDisposeData();
        } else {
            Toast.makeText(ChangePhoneYZMActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取验证码接口
     */
    @Override
    public String getCodeYzmUrl() {
        return "https://app.example/Api/Public/mobilecode.html";
    }

    @Override
    public int getCodeYzmCode() {
        return 1;
    }

    @Override
    public String getCodeYzmBody() {
        // 校验码为 盐值 + data 的 MD5（小写）
        String data = "CHECKCODE_SALT{\"mobile\":\"" + mobile_num + "\",\"type\":\"4\"}";
        // The checksum covers the salt prefix plus the exact data JSON text, so the data string
        // above and the "data" object in the returned body must stay identical character for
        // character, including type "4".
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"4\"}");
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"4\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getCodeYzmDataFailureMsg(String msg) {
        // 验证码没有发出：停止倒计时，可以重新获取
        time.cancel();
        // cancel alone only stops the ticks; onFinish is called directly so the finish handling
        // runs now instead of after the full 60 seconds, letting the user request again.
        time.onFinish();
        Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing to do on success, since the timer and the "sent" toast were already started when the
     * request went out.
     */
    @Override
    public void getCodeYzmData(Info info) {
    }

    //验证接口

    @Override
    public String getVyzmUrl() {
        return "https://app.example/Api/Public/verificationmobilecode.html";
    }

    @Override
    public int getVyzmCode() {
        return 1;
    }

    @Override
    public String getVyzmBody() {
        // Same checksum scheme as getCodeYzmBody with the typed code added; the data text hashed
        // here must match the data object in the body exactly.
        String data = "CHECKCODE_SALT{\"mobile\":\"" + mobile_num + "\",\"type\":\"4\",\"code\":\"" + code + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"4\",\"code\":\"" + code + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getVyzmDataFailureMsg(String msg) {
        // Every failure is reported as a wrong code, whatever msg contains.
        Toast.makeText(ChangePhoneYZMActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getVyzmData(Info info) {
        as.add(this);
        // Opens the next step without extras; this activity is not finished here.
        Intent intent = new Intent(ChangePhoneYZMActivity.this, ChangeNewPhoneYZMActivity.class);
        startActivity(intent);
    }
}
