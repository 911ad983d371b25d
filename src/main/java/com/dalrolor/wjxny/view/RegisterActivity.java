/*
 * Runs the first registration step: a phone number and an image captcha are entered, and the user
 * moves on to `RegisterOneActivity`. Each phone edit that forms a valid number starts a
 * phone-exists request through `PhoneExistsPresenter`. A failure reply of "注册失败" sets `status`,
 * which shows the login prompt and keeps the step button disabled from the captcha watcher. The
 * captcha image and its expected text come from `ImageYZMPresenter`, which is called at start-up
 * and again whenever the image is tapped. The entered text is checked against the stored `code` on
 * the button click. Both presenters build their requests by calling back the matching url, code
 * and body getters.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ImageYZMPresenter;
import com.dalrolor.wjxny.proxy.ImageYZMView;
import com.dalrolor.wjxny.proxy.PhoneExistsPresenter;
import com.dalrolor.wjxny.proxy.PhoneExistsView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;
import com.squareup.picasso.Picasso;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements PhoneExistsView, ImageYZMView {
    private View view_register;
    private TitleView title_register;
    private LinearLayout ll_register_phone;
    private EditText et_register_phone;
    private EditText et_register_yzm;
    private LinearLayout ll_register_yzm;
    private LinearLayout ll_r_yzm;
    private ImageView iv_register_yzm;
    private Button btn_register_step1;
    private LinearLayout ll_register_dl;
    private TextView tv_register_dl_ks;
    private TextView tv_r_login;
    private PhoneExistsPresenter phoneExistsPresenter;
    private ImageYZMPresenter imageYZMPresenter;
    private String mobile;
    /**
     * Holds the expected captcha text from the most recent image reply. Each new image replaces
     * it, so text read from an older image no longer matches.
     */
    private String code;
    /**
     * `isphone` and `isyzm` record whether each field currently holds acceptable input. The step
     * button is enabled only when both are true.
     */
    private boolean isphone=false;
    private boolean isyzm=false;
    /**
     * Is true after the phone-exists request fails with "注册失败" and false after it succeeds. It
     * defaults to false before any reply arrives.
     */
    private boolean status;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.tv_r_login:
                    Intent in_r_login=new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(in_r_login);
                    finish();
                    break;
                case R.id.iv_register_yzm:
                    getYzmData();
                    break;
                case R.id.tv_register_dl_ks:
                    Intent in_dl=new Intent(RegisterActivity.this, LoginActivity.class);
                    startActivity(in_dl);
                    finish();
                    break;
                // Compares the trimmed input to `code` with a case-sensitive `equals`. For
                // example, if `code` is "ab12", typing "AB12" shows the error toast. On a match,
                // this screen is not finished, so back returns here.
                case R.id.btn_register_step1:
                    String yzm = et_register_yzm.getText().toString().trim();
                    if (yzm.length() > 0) {
                        if (code.equals(yzm)) {
                            Intent in=new Intent(RegisterActivity.this, RegisterOneActivity.class);
                            in.putExtra("phone",mobile);
                            startActivity(in);
                        } else {
                            Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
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
        setContentView(R.layout.activity_register);
        view_register = findViewById(R.id.view_register);
        title_register = (TitleView) findViewById(R.id.title_register);
        ll_register_phone = (LinearLayout) findViewById(R.id.ll_register_phone);
        et_register_phone = (EditText) findViewById(R.id.et_register_phone);
        et_register_yzm = (EditText) findViewById(R.id.et_register_yzm);
        ll_register_yzm = (LinearLayout) findViewById(R.id.ll_register_yzm);
        ll_r_yzm=(LinearLayout)findViewById(R.id.ll_r_yzm);
        iv_register_yzm = (ImageView) findViewById(R.id.iv_register_yzm);
        btn_register_step1 = (Button) findViewById(R.id.btn_register_step1);
        ll_register_dl = (LinearLayout) findViewById(R.id.ll_register_dl);
        tv_register_dl_ks = (TextView) findViewById(R.id.tv_register_dl_ks);
        tv_r_login = (TextView) findViewById(R.id.tv_r_login);


        view_register.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getStatusHeight(this)));

        view_register.setBackgroundResource(R.color.black);
        title_register.setTitle("注册");
        title_register.setBackGround(R.color.title_text);
        title_register.setTitleTextColor(R.color.black);
        title_register.setLeftImageResource(R.drawable.fanhui);
        title_register.setRightTopTextVisibility(View.INVISIBLE);

        phoneExistsPresenter = new PhoneExistsPresenter(this);
        imageYZMPresenter=new ImageYZMPresenter(this);
        // Set to an empty string before the first image request so `code.equals` never runs on
        // null. Until a reply arrives, any non-empty input fails the check.
        code="";
        getYzmData();
    }

    @Override
    public void initData() {
        // The watchers are attached here, so edits made while the view was being built do not
        // trigger them.
        et_register_phone.addTextChangedListener(tw_r);
        et_register_yzm.addTextChangedListener(tw_yzm);
        title_register.setBackClickListener(listener);
        tv_r_login.setOnClickListener(listener);
        iv_register_yzm.setOnClickListener(listener);
        tv_register_dl_ks.setOnClickListener(listener);
        btn_register_step1.setOnClickListener(listener);
    }
    private TextWatcher tw_yzm=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String yzm = s.toString().trim();
            // Any non-empty text counts as entered. The match against `code` happens only on the
            // button click.
            if (yzm.length() > 0) {
                ll_r_yzm.setBackgroundResource(R.drawable.shape_green_jx);
            isyzm=true;
            
                
            } else {
                ll_r_yzm.setBackgroundResource(R.drawable.shape_hk_jx);
                isyzm=false;
            }
            // While `status` is true, the button stays disabled even when both fields are filled.
            if (status){
                btn_register_step1.setEnabled(false);
            }else {
                if (isyzm && isphone){
                    btn_register_step1.setEnabled(true);
                }else {
                    btn_register_step1.setEnabled(false);
                }
            }


        }
    };
    private TextWatcher tw_r = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString().trim();
            if (phone.length() > 0) {
                // Every edit that leaves a valid number starts a new phone-exists request, so
                // retyping the same number sends it again.
                if (NumYzUtils.isPhoneNumberValid(phone)) {
                    ll_register_phone.setBackgroundResource(R.drawable.shape_green_jx);
                    ll_register_yzm.setVisibility(View.VISIBLE);
                    // `mobile` must be set before `getPhoneData`, because `getPEBody` reads it to
                    // build the request.
                    mobile=et_register_phone.getText().toString().trim();
                    getPhoneData();
                    isphone=true;
                } else {
                    ll_register_phone.setBackgroundResource(R.drawable.shape_hk_jx);
                    ll_register_yzm.setVisibility(View.GONE);
                    isphone=false;
                    // Hiding the login prompt here leaves `status` unchanged.
                    ll_register_dl.setVisibility(View.GONE);
                }
            } else {
                ll_register_dl.setVisibility(View.GONE);
                ll_register_yzm.setVisibility(View.GONE);
                isphone=false;
            }

            // This check does not consult `status`, so a phone edit can enable the button while
            // `status` is still true.
            if (isyzm && isphone){
                btn_register_step1.setEnabled(true);
            }else {
                btn_register_step1.setEnabled(false);
            }
        }
    };
    private void getPhoneData(){
        if (NetUtil.checkNet(this)) {
            phoneExistsPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    private void getYzmData(){
        if (NetUtil.checkNet(this)) {
            imageYZMPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getPEUrl() {
        return "https://app.example/Api/Public/is_mobile.html";
    }

    @Override
    public int getPECode() {
        return 1;
    }

    @Override
    public String getPEBody() {
        // Uses the same checkcode scheme as the body builders: the lowercase MD5 of a literal
        // prefix plus the data JSON. `mobile` is inserted as is, without escaping.
        String data = "CHECKCODE_SALT" + "{\"mobile\":\"" + mobile + "\"}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile + "\"},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"mobile\":\"" + mobile + "\"},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getPEDataFailureMsg(String msg) {
       // Only this exact message marks the number as already registered. Any other failure message
       // leaves `status` and the prompt as they were.
       if ("注册失败".equals(msg)){
           status=true;
           ll_register_dl.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public void getPEData(Info info) {
        // A success clears `status` and hides the prompt. The button state is not changed until
        // the next text edit.
        status=false;
        ll_register_dl.setVisibility(View.GONE);

    }

    @Override
    public String getImageYzmUrl() {
        return "https://app.example/Api/Public/verify_img.html";
    }

    @Override
    public int getImageYzmCode() {
        return 1;
    }

    @Override
    public String getImageYzmBody() {
        // The captcha image request sends an empty body.
        return "";
    }

    @Override
    public void getImageYzmDataFailureMsg(String msg) {
    }

    @Override
    public void getImageYzmData(Info info) {
        // Picasso loads the image from `info.src` into the tappable view. `info.code` becomes the
        // text the next button click is checked against.
        Picasso.with(this).load(info.src).into(iv_register_yzm);
        code=info.code;

    }
}
