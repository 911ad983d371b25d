/*
 * Second step of the password change: the user enters a new password twice, and the server stores
 * it for the current user id. Watchers on both fields enable the submit button only when each
 * field has at least four characters. The click handler then applies the format and match checks
 * before getData hands off to ChangeUserPresenter. That presenter reads the URL, code and body
 * through the ChangeUserView callbacks and reports back, and success closes the screen.
 */
package com.dalrolor.wjxny.view;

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
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

import org.json.JSONObject;

/**
 * 确认密码
 */
public class ChangePasswordSucceedActivity extends BaseActivity implements ChangeUserView {
    /**
     * isdj tracks the new-password field and isqrdj the confirmation field; each is true when its
     * trimmed text has at least 4 characters.
     */
    private boolean isdj, isqrdj;
    private String phone;
    private TitleView title_cps_mm;
    private LinearLayout ll_mm_newsmm, ll_mm_qrsmm;
    private EditText et_mm_newsmm, et_mm_qrsmm;
    private Button btn_cps_mm_step;
    private View view_cps_mm;
    private String id;
    private String password;
    private ChangeUserPresenter changeUserPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_change_password_s);

        view_cps_mm = findViewById(R.id.view_cps_mm);
        title_cps_mm = (TitleView) findViewById(R.id.title_cps_mm);
        ll_mm_newsmm = (LinearLayout) findViewById(R.id.ll_mm_newsmm);
        ll_mm_qrsmm = (LinearLayout) findViewById(R.id.ll_mm_qrsmm);
        et_mm_newsmm = (EditText) findViewById(R.id.et_mm_newsmm);
        et_mm_qrsmm = (EditText) findViewById(R.id.et_mm_qrsmm);
        btn_cps_mm_step = (Button) findViewById(R.id.btn_cps_mm_step);
        view_cps_mm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_cps_mm.setBackgroundResource(R.color.white);
        title_cps_mm.setTitle("修改密码");
        title_cps_mm.setBackGround(R.color.white);
        title_cps_mm.setTitleTextColor(R.color.black);
        title_cps_mm.setLeftImageResource(R.drawable.fanhui);
        title_cps_mm.setRightTopTextVisibility(View.INVISIBLE);

        phone = getIntent().getStringExtra("phone");
        // The user id is read from sp under the key "userid=" with "" as the default, so a missing
        // entry sends an empty id in getCUBody.
        id = sp.getString("userid=","");
        changeUserPresenter=new ChangeUserPresenter(this);

    }


    @Override
    public void initData() {
        et_mm_newsmm.addTextChangedListener(tw_two);
        et_mm_qrsmm.addTextChangedListener(tw_qr);
        btn_cps_mm_step.setOnClickListener(listener);
        title_cps_mm.setBackClickListener(listener);
    }

    private TextWatcher tw_two = new TextWatcher() {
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

            // Example: "abc" has length 3 and clears isdj, while "abcd" sets it. A field of only
            // spaces trims to empty and also paints the row with shape_hk_jx.
            String mm = s.toString().trim();

            if (mm.length() > 0) {

                if (mm.length() >= 4) {

                    isdj = true;

                } else {

                    isdj = false;
                }
            } else {
                ll_mm_newsmm.setBackgroundResource(R.drawable.shape_hk_jx);
                isdj = false;
            }
            // Both watchers end with the same rule, so the button state reflects both fields
            // whichever one changed last.
            if (isdj && isqrdj) {
                btn_cps_mm_step.setEnabled(true);
            } else {
                btn_cps_mm_step.setEnabled(false);
            }
        }
    };
    private TextWatcher tw_qr = new TextWatcher() {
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
            String mm = s.toString().trim();

            if (mm.length() > 0) {

                if (mm.length() >= 4) {
                    isqrdj = true;
                } else {
                    isqrdj = false;
                }
            } else {
                ll_mm_qrsmm.setBackgroundResource(R.drawable.shape_hk_jx);
                isqrdj = false;
            }
            if (isdj && isqrdj) {
                btn_cps_mm_step.setEnabled(true);
            } else {
                btn_cps_mm_step.setEnabled(false);
            }
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cps_mm_step:
                    // Stored in the field because getCUBody reads password later, when the
                    // presenter builds the request.
                    password = et_mm_newsmm.getText().toString().trim();
                    String confirmPassword = et_mm_qrsmm.getText().toString().trim();
                    if (password.length() > 0) {
                        if (confirmPassword.length() > 0) {
                            // Checks run in order: new password present, confirmation present,
                            // NumYzUtils.ispsd on the new one, then exact equality; only the first
                            // failure shows a toast. The watchers' four-character rule is a
                            // separate gate on the button.
                            if (NumYzUtils.ispsd(password)) {
                                if (password.equals(confirmPassword)) {
                                    getData();
                                } else {
                                    Toast.makeText(ChangePasswordSucceedActivity.this, "密码不一致", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ChangePasswordSucceedActivity.this, "必须输入字母+数字", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ChangePasswordSucceedActivity.this, "请确认修改密码", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(ChangePasswordSucceedActivity.this, "请输入修改密码", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.title_img_left:

                    finish();

                    break;
            }
        }
    };

    private void getData() {
        if (NetUtil.checkNet(this)) {
            changeUserPresenter.getDisposeData();
        } else {
            Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public String getCUUrl() {
        return "https://server.example/Api/Member/changeinfo.html";
    }

    @Override
    public int getCUCode() {
        return 1;
    }

    @Override
    public String getCUBody() {
        // JSONObject.quote escapes the password and adds the quotes, so a"b becomes "a\"b" in both
        // the signed string and the body, while the id is inserted as it stands. The checkcode is
        // the lowercase MD5 of the fixed prefix plus that same data object.
        String data = "CHECKCODE_SALT" + "{\"id\":\"" + id + "\",\"password\":" + JSONObject.quote(password) + "}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG", "{\"data\":{\"id\":\"" + id + "\"}}");
        return "{\"data\":{\"id\":\"" + id + "\",\"password\":" + JSONObject.quote(password) + "},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getCUDataFailureMsg(String msg) {
        // Unlike the first step, this screen shows the server's own message.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCUData(Info info) {
        // Success only closes this screen; ChangePasswordActivity already finished itself before
        // opening this one.
        finish();
    }
}
