/*
 * Submits an invitation code that adds or replaces the user's manager. The boolean "isqh" extra
 * only picks the title and button wording; both modes send the same request. A button click reads
 * the code, checks the network and starts the presenter, which pulls the URL, code and body from
 * this view. On success it sends an "add_ywjl" broadcast and closes; on failure it shows the
 * server message.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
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
import com.dalrolor.wjxny.proxy.ChangeYWJingLiPresenter;
import com.dalrolor.wjxny.proxy.ChangeYWJingLiView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONObject;

/**
 * 更换业务经理界面
 */
public class ChangeYWJingLiActivity extends BaseActivity implements ChangeYWJingLiView {
    private View view_chang_ywjl;
    private Button btn_gh;
    private EditText et_code;
    private boolean isqh;
    private String code, id;
    private TitleView title_chang_ywjl;
    // 获取数据接口
    private ChangeYWJingLiPresenter changeYWJingLiPresenter;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_ywjl);

        view_chang_ywjl = findViewById(R.id.view_chang_ywjl);
        title_chang_ywjl = (TitleView) findViewById(R.id.title_chang_ywjl);
        btn_gh = (Button) findViewById(R.id.btn_gh);
        et_code = (EditText) findViewById(R.id.et_code);

        view_chang_ywjl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_chang_ywjl.setBackgroundResource(R.color.white);

        // A missing extra defaults to false, so the screen then shows the replace wording.
        isqh = getIntent().getBooleanExtra("isqh", false);

        if (isqh) {
            title_chang_ywjl.setTitle("添加业务经理");
            btn_gh.setText("确定");
        } else {
            title_chang_ywjl.setTitle("更换业务经理");
            btn_gh.setText("确定更换");
        }
        // 获取用户id
        id = sp.getString("userid=", "");

        title_chang_ywjl.setBackGround(R.color.white);
        title_chang_ywjl.setTitleTextColor(R.color.black);
        title_chang_ywjl.setLeftImageResource(R.drawable.fanhui);
        title_chang_ywjl.setRightTopTextVisibility(View.INVISIBLE);

        changeYWJingLiPresenter = new ChangeYWJingLiPresenter(this);
    }

    @Override
    public void initData() {
        title_chang_ywjl.setBackClickListener(listener);
        btn_gh.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    finish();
                    break;
                case R.id.btn_gh:
                    code = et_code.getText().toString().trim();
                    if (code.length() > 0) {
                        getData();
                    } else {
                        Toast.makeText(ChangeYWJingLiActivity.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    // 获取数据
    private void getData() {
        if (NetUtil.checkNet(this)) {
            changeYWJingLiPresenter.getDisposeData();
        } else {
            Toast.makeText(ChangeYWJingLiActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public String getAddUrl() {
        return "https://app.example/Api/Member/ReplaceMyManager.html";
    }

    @Override
    public int getAddCode() {
        return 1;
    }

    @Override
    public String getAddBody() {
        // data 包含用户ID(mid)和邀请码(code)，checkcode 为 盐值 + data 的 MD5（小写）
        String data = "CHECKCODE_SALT" + "{\"mid\":\"" + id + "\",\"code\":" + JSONObject.quote(code) + "}";
        String md5data = MD5Utils.getMD5(data);
        md5data = md5data.toLowerCase();
        return "{\"data\":{\"mid\":\"" + id + "\",\"code\":" + JSONObject.quote(code) + "},\"checkcode\":\"" + md5data + "\"}";
    }

    @Override
    public void getAddDataFailureMsg(String msg) {
        // A message equal to this literal shows the same text and returns early; any other server
        // message is shown as it is.
        if ("邀请码不存在".equals(msg)) {
            Toast.makeText(ChangeYWJingLiActivity.this, "邀请码不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(ChangeYWJingLiActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getAddData(Info info) {
        // Sends an implicit broadcast with action "add_ywjl" and no extras before closing, so any
        // receiver registered for that action learns that the change succeeded.
        Intent intent = new Intent();
        intent.setAction("add_ywjl");
        sendBroadcast(intent);
        finish();
    }
}
