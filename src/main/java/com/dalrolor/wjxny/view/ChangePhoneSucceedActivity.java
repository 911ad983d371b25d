/*
 * Final screen of the phone-number change. It adds itself to as, and leaving by either the title
 * arrow or the back key sends a broadcast with action "ywjl" and then calls finish on every
 * activity in as, closing the whole flow at once.
 */
package com.dalrolor.wjxny.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;

public class ChangePhoneSucceedActivity extends BaseActivity {
    private View view_cps;
    private TitleView title_cps;

    @Override
    public void setStateArgument() {
        setState(true, R.color.title_text);
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_cps);
        // Registered in as so that the loops below finish this screen along with the earlier ones;
        // the title handler never calls finish on this screen directly and relies on this entry.
        as.add(this);
        view_cps = findViewById(R.id.view_cps);
        title_cps = (TitleView) findViewById(R.id.title_cps);
        view_cps.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
        view_cps.setBackgroundResource(R.color.title_text);
        title_cps.setTitle("更换手机号");
        title_cps.setBackGround(R.color.title_text);
        title_cps.setTitleTextColor(R.color.black);
        title_cps.setLeftImageResource(R.drawable.fanhui);
        title_cps.setRightTopTextVisibility(View.INVISIBLE);

    }

    @Override
    public void initData() {
        title_cps.setBackClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_img_left:
                    Intent i = new Intent();
                    i.setAction("ywjl");
                    sendBroadcast(i);

                    // Index loop over as; each call only asks that activity to finish.
                    for (int j = 0; j < as.size(); j++) {
                        Activity a = as.get(j);
                        a.finish();
                    }

                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 只有返回键结束更换手机号的流程
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Keys other than back keep their default handling and skip the broadcast.
            return super.onKeyDown(keyCode, event);
        }
        Intent i = new Intent();
        i.setAction("ywjl");
        sendBroadcast(i);
        for (int j = 0; j < as.size(); j++) {
            Activity a = as.get(j);
            a.finish();
        }
        // Back still goes to super after the loop, so the default back handling also runs on this
        // screen, which is already finishing.
        return super.onKeyDown(keyCode, event);
    }
}
