/*
 * Runs the first step of a password change. The phone number arrives in the Intent, the user
 * requests an SMS code, types it in, and the server checks the code before the flow moves on.
 * CodeYZMPresenter and VerificationYZMPresenter get their URL, code and JSON body from this
 * activity through the CodeYZMView and VerificationYZMView callbacks, then report success or
 * failure back to it. Two text watchers enable the step button only when the input allows it, and
 * a 60-second countdown runs on the request button while a code is outstanding. A successful check
 * opens ChangePasswordSucceedActivity with the same phone and closes this screen.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements CodeYZMView, VerificationYZMView {
    /**
     * Counts down on the request-code button; getyzm starts it and getCodeYzmDataFailureMsg
     * cancels it when sending fails.
     */
    private CountDownUtils time;
    private Button btn_mm_hqyzm, btn_mm_step;
    /**
     * Number taken from the "phone" extra; getyzm validates it and both request bodies carry it,
     * so edits in et_mm_phone do not change the number that is sent.
     */
    private String mobile_num;
    private EditText et_mm_phone, et_mm_yzm;
    /**
     * Set by the two watchers; the phone watcher needs both flags to enable the step button, but
     * the code watcher looks only at isdl_yzm.
     */
    private boolean isdl_phone, isdl_yzm;
    private LinearLayout ll_mm_phone, ll_mm_yzm;
    private View view_cp_mm;
    /**
     * Holds the trimmed code from the moment the step button is pressed; it must be set before
     * getYZ so that getVyzmBody signs and sends the current value.
     */
    private String code = "";
    private TitleView title_cp_mm;
    private  CodeYZMPresenter codeYZMPresenter;//获取验证码
    private  VerificationYZMPresenter verificationYZMPresenter;//验证验证码

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_password);

        view_cp_mm = findViewById(R.id.view_cp_mm);
        title_cp_mm = (TitleView) findViewById(R.id.title_cp_mm);
        et_mm_phone = (EditText) findViewById(R.id.et_mm_phone);
        et_mm_yzm = (EditText) findViewById(R.id.et_mm_yzm);
        ll_mm_phone = (LinearLayout) findViewById(R.id.ll_mm_phone);
        ll_mm_yzm = (LinearLayout) findViewById(R.id.ll_mm_yzm);
        btn_mm_hqyzm = (Button) findViewById(R.id.btn_mm_hqyzm);
        btn_mm_step = (Button) findViewById(R.id.btn_mm_step);

        view_cp_mm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_cp_mm.setBackgroundResource(R.color.white);
        title_cp_mm.setTitle("修改密码");
        title_cp_mm.setBackGround(R.color.white);
        title_cp_mm.setTitleTextColor(R.color.black);
        title_cp_mm.setLeftImageResource(R.drawable.fanhui);
        title_cp_mm.setRightTopTextVisibility(View.INVISIBLE);

        mobile_num = getIntent().getStringExtra("phone");
        et_mm_phone.setText(mobile_num);

        codeYZMPresenter=new CodeYZMPresenter(this);
        verificationYZMPresenter=new VerificationYZMPresenter(this);

        // 60000 ms total with a 1000 ms interval gives 60 ticks before the countdown ends.
        time = new CountDownUtils(60000L, 1000L, btn_mm_hqyzm);

    }

    @Override
    public void initData() {
        et_mm_yzm.addTextChangedListener(wt_yzm);
        et_mm_phone.addTextChangedListener(tw_phone);
        title_cp_mm.setBackClickListener(listener);
        btn_mm_step.setOnClickListener(listener);
        btn_mm_hqyzm.setOnClickListener(listener);
    }

    private TextWatcher wt_yzm = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String yzm = s.toString().trim();

            // Any non-blank code enables the step button, even when the phone field is invalid; a
            // value of only spaces trims to empty and disables it.
            if (yzm.length() > 0) {
                isdl_yzm = true;
            } else {
                isdl_yzm = false;
            }

            if (isdl_yzm) {
                btn_mm_step.setEnabled(true);
            } else {
                btn_mm_step.setEnabled(false);
            }
        }
    };
    private TextWatcher tw_phone = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString().trim();
            // A blank field only disables the button. A non-blank invalid number also switches the
            // row to the shape_hk_jx background, and a valid one switches it to shape_green_jx.
            if (phone.length() > 0) {
                if (NumYzUtils.isPhoneNumberValid(phone)) {
                    ll_mm_phone.setBackgroundResource(R.drawable.shape_green_jx);
                    isdl_phone = true;
                } else {
                    ll_mm_phone.setBackgroundResource(R.drawable.shape_hk_jx);
                    btn_mm_step.setEnabled(false);
                    isdl_phone = false;
                }

            } else {
                btn_mm_step.setEnabled(false);
                isdl_phone = false;
            }


            // This final check overrides the earlier setEnabled calls; for example, a valid phone
            // with an empty code leaves the button disabled.
            if (isdl_yzm && isdl_phone) {
                btn_mm_step.setEnabled(true);
            } else {
                btn_mm_step.setEnabled(false);
            }

        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mm_hqyzm:
                    getyzm();
                    break;
                case R.id.btn_mm_step:
                    // The code is trimmed before the empty check, so input of only spaces shows
                    // the prompt instead of calling the server.
                    code = et_mm_yzm.getText().toString().trim();
                    if (code.length() > 0) {
                        getYZ();
                    }else {
                        Toast.makeText(ChangePasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }

                    break;
                // The title bar's back arrow, wired through setBackClickListener, just closes the
                // screen.
                case R.id.title_img_left:

                    finish();

                    break;

            }
        }
    };

    /**

     * 获取验证码

     */

    private void getyzm() {
        if (NumYzUtils.isPhoneNumberValid(mobile_num)) {
            if (NetUtil.checkNet(this)) {
                // The countdown and the success toast start as soon as the request goes to the
                // presenter, before any server reply; a later failure stops the countdown in
                // getCodeYzmDataFailureMsg.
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

    /**
     * 验证验证码
     */
    private void getYZ() {
        if (NetUtil.checkNet(this)) {
            verificationYZMPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public String getCodeYzmUrl() {
        return "https://server.example/Api/Public/mobilecode.html";
    }

    @Override
    public int getCodeYzmCode() {
        return 1;
    }

    @Override
    public String getCodeYzmBody() {
        // checkcode is the lowercase MD5 of the fixed prefix followed by exactly the JSON object
        // sent as "data", so the signed text and the sent text must stay in step. For mobile
        // 13800000000, the signed part is {"mobile":"13800000000","type":"1"}.
        String data = "CHECKCODE_SALT" + "{\"mobile\":\"" + mobile_num + "\",\"type\":\"" + 1 + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"" + 1 + "\"}");
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"1\"},\"checkcode\":\"" + md5data + "\"}";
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
        return "https://server.example/Api/Public/verificationmobilecode.html";
    }

    @Override
    public int getVyzmCode() {
        return 1;
    }

    @Override
    public String getVyzmBody() {
        // Uses the same signing scheme as getCodeYzmBody with "code" added last; changing field
        // order or spacing here without the same change in the returned body would make the
        // checkcode differ.
        String data = "CHECKCODE_SALT" + "{\"mobile\":\"" + mobile_num + "\",\"type\":\"" + 1 + "\",\"code\":\"" + code + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"" + 1 + "\"}");
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"1\",\"code\":\"" + code + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getVyzmDataFailureMsg(String msg) {
        // The server's msg is not shown, so every failure appears as a wrong-code toast.
        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getVyzmData(Info info) {

        // Passes the verified phone on and finishes, so back from the next screen does not return
        // here.
        Intent intent = new Intent(this, ChangePasswordSucceedActivity.class);
        intent.putExtra("phone", mobile_num);
        startActivity(intent);
        finish();

    }


}
