/*
 * Login screen: watchers on the phone and password fields keep two validity flags and enable the
 * login button only when both hold. A click captures the trimmed inputs, hides the retrieval
 * prompt and, if the network is up, calls LoginPresenter, which works through the LoginView
 * methods at the bottom, where the body is built from the captured values plus an MD5 checkcode.
 * Success stores the user in SharedPreferences, broadcasts my_wd and leaves; failure shows either
 * the retrieval prompt or a toast. Back and the exit link both go through leave, which decides
 * whether a new MainActivity is needed.
 */
package com.dalrolor.wjxny.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.User;
import com.dalrolor.wjxny.proxy.LoginPresenter;
import com.dalrolor.wjxny.proxy.LoginView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

import org.json.JSONObject;

/**
 * 登录页面
 * 详情页（电站项目、电站数据、商品、车险）带 "ddd"=true 打开，登录后关闭本页回到原页面；
 * 其他入口（我的、生活服务各页、注册流程）不带参数，登录后回到首页MainActivity。
 */
public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Spacer that initView sizes to the status bar height.
     */
    private View view_login;
    private TextView tv_login_tc;
    private LinearLayout ll_login_phone;
    private EditText et_login_phone;
    private TextView tv_login_sjh_gs;
    private TextView tv_login_sjh_zc;
    private LinearLayout ll_login_prassword;
    private EditText et_login_prassword;
    private TextView tv_login_fp;
    private ImageView iv_mm;
    private LinearLayout ll_login_mm_zh;
    private TextView tv_login_mm_zh;
    private Button btn_dl;

    private LoginPresenter loginPresenter;

    /**
     * Set only on a login click and read by getLVBody, so the request body uses the text exactly
     * as it was at that click.
     */
    private String phone;
    private String password;

    private boolean ddd;// true：登录后回到打开本页的详情页
    private boolean isphone = false;// 判断手机号和密码是否正确输入
    private boolean ispassword = false;
    private boolean isshow = false;// 密码是否可见

    /**
     * One listener serves every clickable view and dispatches by id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login_tc:
                    leave();
                    break;
                case R.id.tv_login_sjh_zc:
                    // 注册页的"去登录"会重新打开登录页，所以这里先关闭
                    Intent in_zc = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(in_zc);
                    finish();
                    break;
                // Both retrieval links open password retrieval without finishing this screen, so
                // Back returns here.
                case R.id.tv_login_fp:
                case R.id.tv_login_mm_zh:
                    Intent in_zh = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
                    startActivity(in_zh);
                    break;
                case R.id.iv_mm:
                    isshow = !isshow;
                    if (isshow) {
                        et_login_prassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        iv_mm.setImageResource(R.drawable.kj_2x);
                    } else {
                        et_login_prassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        iv_mm.setImageResource(R.drawable.bkj_2x);
                    }
                    // Moves the cursor to the end after the display change, so typing continues
                    // after the last character.
                    et_login_prassword.setSelection(et_login_prassword.getText().length());
                    break;
                case R.id.btn_dl:
                    phone = et_login_phone.getText().toString().trim();
                    password = et_login_prassword.getText().toString().trim();
                    // Hides a retrieval prompt left by an earlier failed attempt before trying
                    // again.
                    ll_login_mm_zh.setVisibility(View.GONE);
                    getLoginData();
                    break;
            }
        }
    };

    /**
     * 手机号编辑监听
     */
    private TextWatcher tw_phone = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = s.toString().trim();
            // A blank field is invalid but shows no format error; a non-blank one shows the error
            // until it is 1 plus ten digits, so ten digits still show it.
            if (phone.length() > 0) {
                if (NumYzUtils.isPhoneNumberValid(phone)) {
                    ll_login_phone.setBackgroundResource(R.drawable.shape_green_jx);
                    tv_login_sjh_gs.setVisibility(View.GONE);
                    isphone = true;
                } else {
                    ll_login_phone.setBackgroundResource(R.drawable.shape_hk_jx);
                    tv_login_sjh_gs.setVisibility(View.VISIBLE);
                    isphone = false;
                }
            } else {
                ll_login_phone.setBackgroundResource(R.drawable.shape_hk_jx);
                tv_login_sjh_gs.setVisibility(View.GONE);
                isphone = false;
            }
            ll_login_mm_zh.setVisibility(View.GONE);
            // Both watchers recompute from both flags, so the button tracks the pair whichever
            // field was edited last.
            btn_dl.setEnabled(isphone && ispassword);
        }
    };

    /**
     * 密码编辑监听
     */
    private TextWatcher tw_password = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String psd = s.toString().trim();
            // Any non-blank password counts, because the letter-and-digit rule is not applied at
            // login; spaces alone trim to blank.
            if (psd.length() > 0) {
                ll_login_prassword.setBackgroundResource(R.drawable.shape_green_jx);
                ispassword = true;
            } else {
                ll_login_prassword.setBackgroundResource(R.drawable.shape_hk_jx);
                ispassword = false;
            }
            ll_login_mm_zh.setVisibility(View.GONE);
            btn_dl.setEnabled(isphone && ispassword);
        }
    };

    @Override
    public void setStateArgument() {
        setState(true, R.color.title_text);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        view_login = findViewById(R.id.view_login);
        tv_login_tc = (TextView) findViewById(R.id.tv_login_tc);
        ll_login_phone = (LinearLayout) findViewById(R.id.ll_login_phone);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        tv_login_sjh_gs = (TextView) findViewById(R.id.tv_login_sjh_gs);
        tv_login_sjh_zc = (TextView) findViewById(R.id.tv_login_sjh_zc);
        ll_login_prassword = (LinearLayout) findViewById(R.id.ll_login_prassword);
        et_login_prassword = (EditText) findViewById(R.id.et_login_prassword);
        tv_login_fp = (TextView) findViewById(R.id.tv_login_fp);
        iv_mm = (ImageView) findViewById(R.id.iv_mm);
        ll_login_mm_zh = (LinearLayout) findViewById(R.id.ll_login_mm_zh);
        tv_login_mm_zh = (TextView) findViewById(R.id.tv_login_mm_zh);
        btn_dl = (Button) findViewById(R.id.btn_dl);

        view_login.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_login.setBackgroundResource(R.color.black);

        // Read once here; when the extra is absent it is false, so plain entries return to the
        // home screen.
        ddd = getIntent().getBooleanExtra("ddd", false);

        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void initData() {
        et_login_phone.addTextChangedListener(tw_phone);
        et_login_prassword.addTextChangedListener(tw_password);
        tv_login_tc.setOnClickListener(listener);
        tv_login_sjh_zc.setOnClickListener(listener);
        tv_login_fp.setOnClickListener(listener);
        tv_login_mm_zh.setOnClickListener(listener);
        iv_mm.setOnClickListener(listener);
        btn_dl.setOnClickListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs leave instead of the default finish, so it may reopen MainActivity; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭登录页：带 ddd 时回到原详情页；否则回到首页。
     * 生活服务、话费充值、流量充值跳转登录时已关闭了MainActivity，这时重新打开首页。
     */
    private void leave() {
        // With ddd set, the page simply finishes and exposes the screen underneath. Otherwise
        // MainActivity starts only when no live one exists, so a second copy is never stacked.
        if (!ddd && !hasMain()) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 是否还有未关闭的首页
     */
    private boolean hasMain() {
        for (int i = 0; i < activities.size(); i++) {
            Activity a = activities.get(i);
            // A MainActivity that is already finishing counts as gone, so one closing at this
            // moment gets replaced.
            if (a instanceof MainActivity && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    private void getLoginData() {
        // When offline, only a toast appears and no request is made.
        if (NetUtil.checkNet(LoginActivity.this)) {
            loginPresenter.getDisposeData();
        } else {
            Toast.makeText(LoginActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }
    }

    //--------------------------------------------登录接口实现---------------------------------
    @Override
    public String getLVUrl() {
        return "https://app.solarmall.example/Api/Login/SignIn";
    }

    @Override
    public int getLVCode() {
        return 1;
    }

    @Override
    public String getLVBody() {
        // The password goes through JSONObject.quote, so quotes and backslashes stay inside one
        // JSON string. The phone is inserted raw and must stay free of quotes; the phone watcher
        // accepts only digits.
        String data = "YOUR_CHECKCODE_SALT{\"mobile\":\"" + phone + "\",\"password\":" + JSONObject.quote(password) + "}";
        // The digest covers a fixed prefix followed by exactly the data object written two lines
        // below. Any change to one must be repeated in the other, or the checkcode no longer
        // matches that data.
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mobile\":\"" + phone + "\",\"password\":" + JSONObject.quote(password) + "},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getLVDataFailureMsg(String msg) {
        // 服务器返回 state 2 时 LoginImpl 给出"注册失败"：手机号或密码不对
        if ("注册失败".equals(msg)) {
            // This failure opens the retrieval prompt instead of a toast; the next edit or login
            // click hides it again.
            ll_login_mm_zh.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getLVData(Info info) {
        // info.user must be present; its fields are copied into the shared preferences.
        User user = info.user;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_login", true);
        editor.putString("username=", user.nickname);
        editor.putString("phone", user.mobile);
        editor.putString("img", user.thumb);
        editor.putString("userid=", user.id);
        editor.putString("usermid", user.manager_id);
        editor.putBoolean("is_cs", true);
        // commit writes synchronously, so the stored login is in place before the broadcast and
        // leave.
        editor.commit();

        Intent intent = new Intent();
        // An implicit broadcast with action my_wd tells any registered receiver that a login
        // happened.
        intent.setAction("my_wd");
        sendBroadcast(intent);

        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
        // Returns to the caller or to home exactly as the back key would.
        leave();
    }
}
