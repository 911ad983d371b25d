/*
 * Confirms a submitted application and returns to MainActivity after a three-second countdown. A
 * background thread sleeps one interval per tick, lowers countdown, posts the new label text to
 * the UI thread, and at zero opens MainActivity and finishes. The button jumps to MainActivity at
 * once and the back image just finishes; both interrupt the thread, as onClear does, so an
 * interrupted sleep returns without navigating.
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

public class MyInsureSucceedActivity extends BaseActivity {
    private View view_cg;
    private TitleView title_cg;
    private Button btn_cg;
    private TextView tv_home_sy;
    /**
     * In milliseconds, as passed to Thread.sleep.
     */
    final long timeInterval = 1000;// 设置倒计时间隔时间
    /**
     * Starting at 3, the label shows 2, 1 and 0 seconds before navigation, about three seconds in
     * total.
     */
    private int countdown = 3; // 倒计时数
    private Thread thread;
    @Override
    public void setStateArgument() {
        setState(true, R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_myinsure_succeed);
        view_cg = findViewById(R.id.view_cg);
        title_cg = (TitleView) findViewById(R.id.title_cg);
        btn_cg = (Button) findViewById(R.id.btn_cg);
        tv_home_sy = (TextView) findViewById(R.id.tv_home_sy);
        view_cg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(MyInsureSucceedActivity.this)));
        view_cg.setBackgroundResource(R.color.white);
        title_cg.setTitle("提交成功");
        title_cg.setBackGround(R.color.white);
        title_cg.setTitleTextColor(R.color.black);
        title_cg.setLeftImageResource(R.drawable.fanhui);
        title_cg.setRightTopTextVisibility(View.INVISIBLE);
        // The thread starts during initView, so the button can stop it as soon as it is clickable.
        thread=new Thread(runnable);
        thread.start();
    }

    @Override
    public void initData() {
        title_cg.setBackClickListener(listener);
        btn_cg.setOnClickListener(listener);
    }

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_cg:
                    thread.interrupt();
                    // Setting countdown to zero also ends the loop condition if the interrupt
                    // arrives outside the sleep.
                    countdown=0;
                    Intent intent=new Intent(MyInsureSucceedActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.title_img_left:
                    thread.interrupt();
                    finish();
                    break;
            }

        }
    };

    @Override
    public void onClear() {
        thread.interrupt();// 以其他方式关闭本页时也停止倒计时
    }

    Runnable runnable = new Runnable() {
        public void run() {
            // Example: 3 becomes 2, then 1, then 0 after about one second each, and the loop exits
            // once it reads 0.
            while (countdown != 0) {
                try {
                    Thread.sleep(timeInterval);
                    countdown--;
                    // The label may only be changed on the UI thread, so the update is posted to
                    // the view.
                    tv_home_sy.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_home_sy
                                    .setText(countdown + "s后进入首页...");
                        }
                    });
                } catch (InterruptedException e) {

                    e.printStackTrace();
                    return;// 点了"返回首页"或返回，由按钮处理
                }
            }
            countdown = 0;
            Intent intent = new Intent(MyInsureSucceedActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    };
}
