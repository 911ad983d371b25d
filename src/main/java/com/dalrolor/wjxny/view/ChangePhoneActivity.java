/*
 * Shows the current phone number from the "phone" extra; the button opens ChangePhoneYZMActivity
 * with that number to start changing it, and the title back arrow closes the screen.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

public class ChangePhoneActivity extends BaseActivity {
    private View view_cp;
    private Button btn_ghsjh;
    private TitleView title_cp;
    private String phone;
    private TextView tv_cp_phone;

    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_change_phone);
        view_cp = findViewById(R.id.view_cp);
        title_cp = (TitleView) findViewById(R.id.title_cp);
        btn_ghsjh = (Button) findViewById(R.id.btn_ghsjh);
        tv_cp_phone = (TextView) findViewById(R.id.tv_cp_phone);
        view_cp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_cp.setBackgroundResource(R.color.white);
        title_cp.setTitle("更换手机号");
        title_cp.setBackGround(R.color.white);
        title_cp.setTitleTextColor(R.color.black);
        title_cp.setLeftImageResource(R.drawable.fanhui);
        title_cp.setRightTopTextVisibility(View.INVISIBLE);
        // Passed on unchanged to ChangePhoneYZMActivity as the same "phone" extra.
        phone = getIntent().getStringExtra("phone");
        tv_cp_phone.setText(phone);
    }

    @Override
    public void initData() {
        title_cp.setBackClickListener(listener);
        btn_ghsjh.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ghsjh:

                    // Adding this screen to as before leaving lets ChangePhoneSucceedActivity,
                    // which calls finish on every entry of as, close it when the change flow ends.
                    // This activity does not finish itself here, so it stays below the next
                    // screen.
                    as.add(ChangePhoneActivity.this);

                    Intent intent = new Intent(ChangePhoneActivity.this, ChangePhoneYZMActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);

                    break;
                case R.id.title_img_left:
                    finish();
                    break;
            }
        }
    };
}
