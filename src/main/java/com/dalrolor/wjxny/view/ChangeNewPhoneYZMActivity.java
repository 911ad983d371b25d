/*
 * Runs the two-step flow for moving the signed-in account to a new phone number: request an SMS
 * code, verify it, then submit the number change. The activity is the view for three presenters,
 * and each presenter reads its request address and JSON body from the matching get...Url and
 * get...Body methods here. Each presenter reports back through get...Data on success or
 * ...FailureMsg on failure. The calls chain in a fixed order: the get-code button runs getyzm, the
 * step button runs getYZ, a verified code triggers getData, and a saved change opens
 * ChangePhoneSucceedActivity. The fields mobile_num, code and id are shared state that the body
 * builders read when each request is made.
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
import com.dalrolor.wjxny.proxy.ChangeUserPresenter;
import com.dalrolor.wjxny.proxy.ChangeUserView;
import com.dalrolor.wjxny.proxy.CodeYZMPresenter;
import com.dalrolor.wjxny.proxy.CodeYZMView;
import com.dalrolor.wjxny.proxy.VerificationYZMPresenter;
import com.dalrolor.wjxny.proxy.VerificationYZMView;
import com.dalrolor.wjxny.tool.CountDownUtils;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

public class ChangeNewPhoneYZMActivity extends BaseActivity implements CodeYZMView, VerificationYZMView, ChangeUserView {
    private View view_cnp_yzm;
    private TitleView title_cnp_yzm;
    private EditText et_cnp_phone, et_cnp_yzm;
    private LinearLayout ll_cnp_phone, ll_cnp_yzm;
    private Button btn_cnp_hqyzm, btn_cnp_step;
    /**
     * mobile_num starts as the "phone" extra and is overwritten only by the get-code click; code
     * is set only by the step click; id is read once in initView.
     */
    private String mobile_num, code, id;
    /**
     * Flags kept by the two TextWatchers, from which the step button is enabled or disabled.
     */
    private boolean isdl_yzm, isdl_phone;
    private VerificationYZMPresenter verificationYZMPresenter;
    private ChangeUserPresenter changeUserPresenter;
    private CountDownUtils time;
    private CodeYZMPresenter codeYZMPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_newphone);
        view_cnp_yzm = findViewById(R.id.view_cnp_yzm);
        title_cnp_yzm = (TitleView) findViewById(R.id.title_cnp_yzm);
        et_cnp_phone = (EditText) findViewById(R.id.et_cnp_phone);
        et_cnp_yzm = (EditText) findViewById(R.id.et_cnp_yzm);
        ll_cnp_phone = (LinearLayout) findViewById(R.id.ll_cnp_phone);
        ll_cnp_yzm = (LinearLayout) findViewById(R.id.ll_cnp_yzm);
        btn_cnp_hqyzm = (Button) findViewById(R.id.btn_cnp_hqyzm);
        btn_cnp_step = (Button) findViewById(R.id.btn_cnp_step);

        view_cnp_yzm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_cnp_yzm.setBackgroundResource(R.color.white);
        title_cnp_yzm.setTitle("更换手机号");
        title_cnp_yzm.setBackGround(R.color.white);
        title_cnp_yzm.setTitleTextColor(R.color.black);
        title_cnp_yzm.setLeftImageResource(R.drawable.fanhui);
        title_cnp_yzm.setRightTopTextVisibility(View.INVISIBLE);

        mobile_num = getIntent().getStringExtra("phone");
        et_cnp_phone.setText(mobile_num);
        // When no id is stored this is an empty string, and getCUBody then sends an empty id.
        id = sp.getString("userid=", "");

        codeYZMPresenter =new CodeYZMPresenter(this);
        verificationYZMPresenter = new VerificationYZMPresenter(this);
        changeUserPresenter = new ChangeUserPresenter(this);
        // A 60000 ms countdown ticking every 1000 ms, bound to the get-code button; getyzm starts
        // it only after the number and network checks pass.
        time = new CountDownUtils(60000, 1000, btn_cnp_hqyzm);
    }

    @Override
    public void initData() {
        et_cnp_yzm.addTextChangedListener(wt_yzm);
        et_cnp_phone.addTextChangedListener(tw_phone);
        title_cnp_yzm.setBackClickListener(listener);
        btn_cnp_step.setOnClickListener(listener);
        btn_cnp_hqyzm.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cnp_hqyzm:
                    // mobile_num is reread only here, so verification and the change request carry
                    // the number the code was sent to, even if the field is edited afterwards.
                    mobile_num = et_cnp_phone.getText().toString().trim();
                    if (mobile_num.length() > 0) {
                        getyzm();
                    } else {
                        Toast.makeText(ChangeNewPhoneYZMActivity.this, "请输入新手机号", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_cnp_step:
                    // code is captured here and read by getVyzmBody when the verification request
                    // is built.
                    code = et_cnp_yzm.getText().toString().trim();
                    if (code.length() > 0) {
                        getYZ();
                    } else {
                        Toast.makeText(ChangeNewPhoneYZMActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Closes the screen when a view with this id is clicked; the title's back listener
                // set in initData is this same listener.
                case R.id.title_img_left:
                    finish();
                    break;
            }
        }
    };

    private void getyzm() {
        if (NumYzUtils.isPhoneNumberValid(mobile_num)) {
            if (NetUtil.checkNet(this)) {
                // The countdown starts and the success toast shows before any server reply;
                // getCodeYzmDataFailureMsg undoes the countdown if sending fails.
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

    private void getData() {
        if (NetUtil.checkNet(this)) {
            changeUserPresenter.getDisposeData();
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
        public void afterTextChanged(Editable s) {
            String yzm = s.toString().trim();
            // This watcher sets the step button from the code flag alone, while tw_phone requires
            // both flags, so whichever field changed last decides the button state.
            if (yzm.length() > 0) {
                isdl_yzm = true;
            } else {
                isdl_yzm = false;
            }
            if (isdl_yzm) {
                btn_cnp_step.setEnabled(true);
            } else {
                btn_cnp_step.setEnabled(false);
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
            String phone = s.toString().trim();
            if (phone.length() > 0) {
                // An empty or badly formatted number clears isdl_phone, and the check below then
                // disables the step button.
                if (NumYzUtils.isPhoneNumberValid(phone)) {
                    isdl_phone = true;
                } else {
                    btn_cnp_step.setEnabled(false);
                    isdl_phone = false;
                }
            } else {
                btn_cnp_step.setEnabled(false);
                isdl_phone = false;
            }
            // Example: a valid number with the code field empty leaves isdl_yzm false, so the
            // button stays disabled until a code is typed.
            if (isdl_yzm && isdl_phone) {
                btn_cnp_step.setEnabled(true);
            } else {
                btn_cnp_step.setEnabled(false);
            }
        }
    };

    @Override
    public String getCodeYzmUrl() {
        return "https://app.service.example/Api/Public/mobilecode.html";
    }

    @Override
    public int getCodeYzmCode() {
        return 1;
    }

    @Override
    public String getCodeYzmBody() {
        // checkcode is the lower-case MD5 of the salt followed by the data JSON
        String data = "YOUR_API_SALT" + "{\"mobile\":\"" + mobile_num + "\",\"type\":\"3\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG","{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"3\"}");
        // The data object in the body must match the hashed string character for character, so the
        // same mobile value, type "3" and key order appear in both.
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"3\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getCodeYzmDataFailureMsg(String msg) {
        // 验证码没有发出：停止倒计时，可以重新获取
        time.cancel();
        // onFinish is called directly after cancel so that the countdown's end handling for the
        // button runs at once.
        time.onFinish();
        Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCodeYzmData(Info info) {

    }

    @Override
    public String getVyzmUrl() {
        return "https://app.service.example/Api/Public/verificationmobilecode.html";
    }

    @Override
    public int getVyzmCode() {
        return 1;
    }

    @Override
    public String getVyzmBody() {
        // Same checkcode scheme as getCodeYzmBody, with code added after type in the same key
        // order as the body's data object.
        String data = "YOUR_API_SALT" + "{\"mobile\":\"" + mobile_num + "\",\"type\":\"3\",\"code\":\"" + code + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\"3\",\"code\":\"" + code + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getVyzmDataFailureMsg(String msg) {
        // Every verification failure shows this same message, and the server's msg is ignored.
        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getVyzmData(Info info) {
        // Only a verified code leads to the change request, which reuses the same mobile_num
        // together with id.
        getData();
    }

    @Override
    public String getCUUrl() {
        return "https://app.service.example/Api/Member/changeinfo.html";
    }

    @Override
    public int getCUCode() {
        return 1;
    }

    @Override
    public String getCUBody() {
        // The change request sends only id and mobile, in that order, in both the hashed string
        // and the body.
        String data = "YOUR_API_SALT" + "{\"id\":\"" + id + "\",\"mobile\":\"" + mobile_num + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG","{\"data\":{\"id\":\"" + id + "\",\"mobile\":\"" + mobile_num + "\"},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"id\":\"" + id + "\",\"mobile\":\"" + mobile_num + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getCUDataFailureMsg(String msg) {
        // Unlike verification, this shows the server's own failure message.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCUData(Info info) {
        as.add(this);
        // Opens the success screen; this activity is not finished here and stays on the back
        // stack.
        Intent intent = new Intent(this, ChangePhoneSucceedActivity.class);
        startActivity(intent);
    }
}
