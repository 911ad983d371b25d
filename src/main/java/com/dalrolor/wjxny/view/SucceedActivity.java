/*
 * Success screen shown after registration or password recovery. It logs in right away with the
 * phone and password passed in the intent, and runs a background 3-second countdown. When the
 * countdown ends, or the confirm button is pressed, MainActivity opens. If the login callback has
 * already set `code` to 1, the user data is first saved to preferences and a "my_wd" broadcast is
 * sent. Interrupting `thread` stops the countdown, and back, confirm and onClear all do this.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.User;
import com.dalrolor.wjxny.proxy.LoginPresenter;
import com.dalrolor.wjxny.proxy.LoginView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;

import org.json.JSONObject;

public class SucceedActivity extends BaseActivity implements LoginView{

	private View view_rp_s;
	
	private TitleView title_rp_s;
	
	private TextView tv_qd_time;
	
	private Button btn_rp_qd;
	
	private TextView tv_title_text;
	
	/**
	 * Seconds left. The loop ticks every timeInterval ms, so the label shows 2s, 1s and 0s before
	 * navigation.
	 */
	private int countdown = 3;
	final long timeInterval = 1000;
	private Thread thread;
	
	private LoginPresenter loginPresenter;
	
	private String phone;
	
	private String password;
	
	private User user;
	
	/**
	 * Stays -1 until getLVData sets 1, and decides whether the login data is persisted before
	 * leaving.
	 */
	private int code = -1;
	
	@Override
	public void setStateArgument() {
		setState(true, R.color.title_text);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_rp_succeed);
		
		view_rp_s = findViewById(R.id.view_rp_s);
		title_rp_s = (TitleView) findViewById(R.id.title_rp_s);
		tv_qd_time = (TextView) findViewById(R.id.tv_qd_time);
		btn_rp_qd = (Button) findViewById(R.id.btn_rp_qd);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		
		view_rp_s.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusHeight(this)));
		view_rp_s.setBackgroundResource(R.color.black);
		
		String flag = getIntent().getStringExtra("flag");
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		// Only the exact "找回密码" flag selects the recovery texts. Any other value, including a
		// missing extra, shows the registration texts.
		if("找回密码".equals(flag)){
			tv_title_text.setText("密码找回成功");
			title_rp_s.setTitle("找回密码");
		}else{
			tv_title_text.setText("注册成功！");
			title_rp_s.setTitle("注册");
		}
		title_rp_s.setBackGround(R.color.title_text);
		title_rp_s.setTitleTextColor(R.color.black);
		title_rp_s.setLeftImageResource(R.drawable.fanhui);
		title_rp_s.setRightTopTextVisibility(View.INVISIBLE);
		loginPresenter = new LoginPresenter(this);
		
		// The login is sent before the countdown starts so its result can arrive within the 3
		// seconds.
		getLoginData();
		
		thread = new Thread(runnable);
		thread.start();
	}

	@Override
	public void initData() {
		title_rp_s.setBackClickListener(listener);
		btn_rp_qd.setOnClickListener(listener);
	}
	
	@Override
	public void onClear() {
		thread.interrupt();// 以其他方式关闭本页时也停止倒计时
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_img_left:
				thread.interrupt();
				finish();
				break;
			case R.id.btn_rp_qd:
				// 停止倒计时，由按钮进入首页
				thread.interrupt();
				// Same outcome as when the countdown ends. These keys are read back elsewhere; for
				// example "userid=" and "usermid" are used by SearchActivtiy and
				// SystemParticularsActivity.
				if(code == 1){
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("is_login", true);
					editor.putString("username=", user.nickname);
					editor.putString("phone", user.mobile);
					editor.putString("img", user.thumb);
					editor.putString("userid=", user.id);
					editor.putString("usermid", user.manager_id);
					editor.putBoolean("is_cs", true);
					editor.commit();
					
					Intent intent = new Intent();
					intent.setAction("my_wd");
					sendBroadcast(intent);
					
					Intent intent1 = new Intent(SucceedActivity.this,MainActivity.class);
					startActivity(intent1);
					finish();
				}else{
					Intent intent = new Intent(SucceedActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Each pass sleeps, decrements, then posts the label update to the view's thread. An
			// interrupt during sleep returns early, which skips the navigation below.
			while (countdown != 0) {
				try {
					Thread.sleep(timeInterval);
					countdown--;
					tv_qd_time.post(new Runnable() {
						
						@Override
						public void run() {
							tv_qd_time.setText(countdown + "s后进入首页...");
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;// 已离开本页或点了确定
				}
			}
			countdown = 0;
			if(code == 1){
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("is_login", true);
				editor.putString("username=", user.nickname);
				editor.putString("phone", user.mobile);
				editor.putString("img", user.thumb);
				editor.putString("userid=", user.id);
				editor.putString("usermid", user.manager_id);
				editor.putBoolean("is_cs", true);
				editor.commit();
				
				Intent intent = new Intent();
				intent.setAction("my_wd");
				sendBroadcast(intent);
				
				Intent intent1 = new Intent(SucceedActivity.this,MainActivity.class);
				startActivity(intent1);
				finish();
			}else{
				Intent intent = new Intent(SucceedActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	
	private void getLoginData(){
		if(NetUtil.checkNet(SucceedActivity.this)){
			loginPresenter.getDisposeData();
		}else{
			Toast.makeText(SucceedActivity.this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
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
		// The password goes through JSONObject.quote, which escapes and quotes it, while the phone
		// is inserted as-is. The same text is hashed and sent as the body.
		String data = "YOUR_CHECKCODE_SALT{\"mobile\":\"" + phone + "\",\"password\":" + JSONObject.quote(password) + "}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mobile\":\"" + phone + "\",\"password\":" + JSONObject.quote(password) + "},\"checkcode\":\"" + md5data + "\"}";
	}

	@Override
	public void getLVDataFailureMsg(String msg) {
		Toast.makeText(SucceedActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getLVData(Info info) {
		// Only records the result; persisting and navigating happen when the countdown ends or the
		// button is pressed.
		code = 1;
		user = info.user;
	}
}
