/*
 * Lets the user change their nickname. The save control checks the trimmed text's length and sends
 * the change through ChangeUserPresenter, which reads its address and body from getCUUrl and
 * getCUBody. On success the new name is stored in preferences, the "ywjl" action is broadcast and
 * the screen closes. nickname is captured on each save click before the request body is built.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ChangeUserPresenter;
import com.dalrolor.wjxny.proxy.ChangeUserView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONObject;

public class ChangeNicknameActivity extends BaseActivity implements ChangeUserView {
    private View view_c_name;
    private ImageView iv_c_black, iv_name;
    private TextView tv_c_bc;
    private EditText et_name_text;
    /**
     * nickname is set on every save click, before the length checks; id is read once in initView
     * from the "userid=" preference, or is an empty string if absent.
     */
    private String nickname, id;
    private ChangeUserPresenter changeUserPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_nickname);
        view_c_name = findViewById(R.id.view_c_name);
        iv_c_black = (ImageView) findViewById(R.id.iv_c_black);
        tv_c_bc = (TextView) findViewById(R.id.tv_c_bc);
        et_name_text = (EditText) findViewById(R.id.et_name_text);
        iv_name = (ImageView) findViewById(R.id.iv_name);

        view_c_name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_c_name.setBackgroundResource(R.color.white);

        id = sp.getString("userid=","");

        changeUserPresenter =new ChangeUserPresenter(this);
    }

    @Override
    public void initData() {
        iv_c_black.setOnClickListener(listener);
        tv_c_bc.setOnClickListener(listener);
        iv_name.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_c_black:
                    finish();
                    break;
                case R.id.tv_c_bc:
                    nickname = et_name_text.getText().toString().trim();
                    if (nickname.length() > 0) {
                        // Length counts UTF-16 chars after trimming: "abc" (3) is rejected, while
                        // 4 to 12 characters are sent, so a two-character Chinese name is also
                        // rejected.
                        if(nickname.length() >= 4 && nickname.length() <= 12){
                            getData();
                        }else{
                            Toast.makeText(ChangeNicknameActivity.this, "请输入4-12个字符", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(ChangeNicknameActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_name:
                    // Only clears the field; no request is made and nickname keeps its last value.
                    et_name_text.setText("");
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
        return "https://app.service.example/Api/Member/changeinfo.html";
    }

    @Override
    public int getCUCode() {
        return 1;
    }

    @Override
    public String getCUBody() {
        // checkcode is the lower-case MD5 of the salt followed by the data JSON
        String data = "YOUR_API_SALT" + "{\"id\":\"" + id + "\",\"nickname\":" + JSONObject.quote(nickname) + "}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        Log.e("TAG","{\"data\":{\"id\":\"" + id + "\",\"nickname\":" + JSONObject.quote(nickname) + "},\"checkcode\":\"" + md5data + "\"}");
        return "{\"data\":{\"id\":\"" + id + "\",\"nickname\":" + JSONObject.quote(nickname) + "},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getCUDataFailureMsg(String msg) {
        // Every failure gives this fixed toast, and the server's msg is not shown.
        Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getCUData(Info info) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("username=", nickname);
        // commit writes before returning, so the new name is already stored when the broadcast
        // below is sent.
        edit.commit();
        Intent intent = new Intent();
        intent.setAction("ywjl");
        sendBroadcast(intent);
        // The screen closes only after a successful save; on failure it stays open for another
        // try.
        finish();

    }
}
