/*
 * Second step of password recovery: it sends an SMS code to the number passed in under "phone" and
 * checks the code the user types. Tapping the get-code button starts a 60-second countdown on that
 * button and has CodeYZMPresenter request the SMS. Tapping next stores the typed text in code and
 * has VerificationYZMPresenter check it. Both presenters take their URL, code and JSON body from
 * this activity, and each body pairs a data object with a lowercase MD5 checkcode over a fixed
 * prefix plus that same object. A successful check opens RetrievePasswordTwoActivity with the same
 * number.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.CodeYZMPresenter;
import com.dalrolor.wjxny.proxy.CodeYZMView;
import com.dalrolor.wjxny.proxy.VerificationYZMPresenter;
import com.dalrolor.wjxny.proxy.VerificationYZMView;
import com.dalrolor.wjxny.tool.CountDownUtils;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

public class RetrievePasswordOneActivity extends BaseActivity implements
		CodeYZMView, VerificationYZMView {

	private TitleView title_rp_one;
	private LinearLayout ll_yzm_one, ll_rp_yzm_one;
	private EditText et_rp_yzm_one;
	private Button btn_rp_hqyzm, btn_rp_step2;
	private CountDownUtils time;
	private View view_rp_one;

	/**
	 * Tracks whether the trimmed code field is non-empty, and it is the only thing that enables
	 * the next button.
	 */
	private boolean isdj = false;// 判断是否允许点击

	private CodeYZMPresenter codeYZMPresenter;
	private VerificationYZMPresenter verificationYZMPresenter;

	/**
	 * Holds the code read on the last next tap; getVyzmBody builds its request from this field, so
	 * it must be set before getYZ is called.
	 */
	private String code = "";
	private String mobile_num;

	/**
	 * 输入验证码监听
	 */
	private TextWatcher wt_yzm = new TextWatcher() {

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
			String yzm = s.toString().trim();
			if (yzm.length() > 0) {
				ll_rp_yzm_one.setBackgroundResource(R.drawable.shape_green_jx);
				isdj = true;
			} else {
				ll_rp_yzm_one.setBackgroundResource(R.drawable.shape_hk_jx);
				isdj = false;
			}
			// 判断是否能点击
			if (isdj) {
				btn_rp_step2.setEnabled(true);
			} else {
				btn_rp_step2.setEnabled(false);
			}
		}
	};

	/*
	 * 监听器
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_rp_hqyzm:// 获取验证码
				getyzm();
				break;
			case R.id.btn_rp_step2:// 下一步
				// Assigning the field here, before getYZ, is what puts the typed code into the
				// verification body.
				code = et_rp_yzm_one.getText().toString().trim();
				if (code.length() > 0) {
					getYZ();
				} else {
					Toast.makeText(RetrievePasswordOneActivity.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.title_img_left:
				finish();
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
		setContentView(R.layout.activity_rp_one);

		title_rp_one = (TitleView) findViewById(R.id.title_rp_one);
		ll_yzm_one = (LinearLayout) findViewById(R.id.ll_yzm_one);
		ll_rp_yzm_one = (LinearLayout) findViewById(R.id.ll_rp_yzm_one);
		et_rp_yzm_one = (EditText) findViewById(R.id.et_rp_yzm_one);
		btn_rp_hqyzm = (Button) findViewById(R.id.btn_rp_hqyzm);
		btn_rp_step2 = (Button) findViewById(R.id.btn_rp_step2);
		view_rp_one = findViewById(R.id.view_rp_one);
		//初始化状态栏颜色
		view_rp_one.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				getStatusHeight(this)));
		view_rp_one.setBackgroundResource(R.color.black);
		title_rp_one.setTitle("找回密码");
		title_rp_one.setBackGround(R.color.title_text);
		title_rp_one.setTitleTextColor(R.color.black);
		title_rp_one.setLeftImageResource(R.drawable.fanhui);
		title_rp_one.setRightTopTextVisibility(View.INVISIBLE);

		// Read once here and reused for both requests and for the next screen; every later step
		// depends on this extra.
		mobile_num = getIntent().getStringExtra("phone");

		codeYZMPresenter = new CodeYZMPresenter(this);
		verificationYZMPresenter = new VerificationYZMPresenter(this);
		// 60000 ms in total with a tick every 1000 ms, so 60 one-second ticks drive the get-code
		// button.
		time = new CountDownUtils(60000, 1000, btn_rp_hqyzm);
	}

	@Override
	public void initData() {
		et_rp_yzm_one.addTextChangedListener(wt_yzm);
		title_rp_one.setBackClickListener(listener);
		btn_rp_step2.setOnClickListener(listener);
		btn_rp_hqyzm.setOnClickListener(listener);
	}

	/*
	 * 从获取手机验证码接口读取json数据
	 */
	private void getyzm() {

		// The number is checked again here, so a malformed extra ends with the format toast and no
		// request or countdown.
		if (NumYzUtils.isPhoneNumberValid(mobile_num)) {
			// 检测网络是否可用
			if (NetUtil.checkNet(this)) {
				// 开始60秒倒计时
				time.start();
				// 请求获取验证码接口数据
				codeYZMPresenter.getDisposeData();
				// The toast appears as soon as the request starts, before any reply; a later
				// failure is handled in getCodeYzmDataFailureMsg.
				Toast.makeText(this, "验证码已发出，请注意查收", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "请连接您的网络！", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "手机号格式错误！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/*
	 * 从验证手机验证码接口读取json数据
	 */
	private void getYZ() {
		// 检测网络是否可用
		if (NetUtil.checkNet(this)) {
			// 请求验证手机验证码接口数据
			verificationYZMPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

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
		// Example: mobile 13800000000 gives the hashed string
		// CHECKCODE_SALT{"mobile":"13800000000","type":"2"}, and the sent body puts the same inner
		// object under data beside the hash under checkcode.
		String data = "CHECKCODE_SALT" + "{\"mobile\":\"" + mobile_num
				+ "\",\"type\":\"" + "2" + "\"}";
		String md5data = MD5Utils.getMD5(data);
		// Lowercased after hashing, so the checkcode is lowercase whatever case MD5Utils returns.
		md5data = md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\""
				+ "2" + "\"}");
		return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\""
				+ "2" + "\"},\"checkcode\":\"" + md5data + "\"}";
	}

	@Override
	public void getCodeYzmDataFailureMsg(String e) {
		// 验证码没有发出：停止倒计时，可以重新获取
		time.cancel();
		// onFinish is called directly after cancel, so the end-of-countdown handling runs now
		// instead of after the full 60 seconds.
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
		// Same pattern as getCodeYzmBody with code added to the inner object, so the checkcode
		// changes with the code; code 1234 adds ,"code":"1234" before the closing brace in both
		// the hashed string and the body.
		String data = "CHECKCODE_SALT" + "{\"mobile\":\"" + mobile_num
				+ "\",\"type\":\"" + "2" + "\",\"code\":\"" + code
				+ "\"}";
		String md5data = MD5Utils.getMD5(data);
		md5data = md5data.toLowerCase();
		Log.e("TAG", "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\""
				+ "2" + "\"}");
		return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"type\":\""
				+ "2" + "\",\"code\":\"" + code + "\"},\"checkcode\":\""
				+ md5data + "\"}";
	}

	@Override
	public void getVyzmDataFailureMsg(String e) {
		// Every failure from the check, whatever its message, is shown as a wrong-code toast, and
		// the user can edit the code and tap next again.
		Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getVyzmData(Info info) {
		// 跳转
		Intent intent = new Intent(RetrievePasswordOneActivity.this,
				RetrievePasswordTwoActivity.class);
		// This screen stays on the back stack, so backing out of the password step returns here.
		intent.putExtra("phone", mobile_num);
		startActivity(intent);
	}

}
