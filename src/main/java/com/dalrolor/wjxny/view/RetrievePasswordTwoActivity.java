/*
 * Last step of password recovery: the user sets a new password for the number passed in under
 * "phone", and the password is sent to the server. A text watcher enables the finish button once
 * the trimmed password reaches four characters. On tap the click handler applies NumYzUtils.ispsd
 * and, if a network is available, has RetrievePasswordPresenter send the request, which takes its
 * URL, code and body from this activity. On success the number and password go to SucceedActivity
 * and this screen closes.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dalrolor.wjxny.proxy.RetrievePasswordPresenter;
import com.dalrolor.wjxny.proxy.RetrievePasswordView;
import com.dalrolor.wjxny.tool.MD5Utils;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;

import org.json.JSONObject;

public class RetrievePasswordTwoActivity extends BaseActivity implements
		RetrievePasswordView {

	private TitleView title_rp_two;
	private LinearLayout ll_rp_yzm_two;
	private EditText et_rp_mm_two;
	private Button btn_rp_step3;
	private RetrievePasswordPresenter retrievePasswordPresenter;
	private View view_rp_two;

	private String mobile_num;
	/**
	 * Set only by the finish tap and read later by getRPBody and getRPData, so both use the value
	 * that passed the checks.
	 */
	private String password;
	private boolean isdj = false; // 判断密码是否符合规则

	/**
	 * 输入密码监听
	 */
	private TextWatcher tw_two = new TextWatcher() {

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
			String mm = s.toString().trim();
			if (mm.length() > 0) {
				// Length counts the trimmed text: "abc" keeps the button disabled, "abc1" enables
				// it, and " ab " counts as 2.
				if (mm.length() >= 4) {
					ll_rp_yzm_two.setBackgroundResource(R.drawable.shape_green_jx);
					isdj = true;
				} else {
					ll_rp_yzm_two.setBackgroundResource(R.drawable.shape_hk_jx);
					isdj = false;
				}
			} else {
				ll_rp_yzm_two.setBackgroundResource(R.drawable.shape_hk_jx);
				isdj = false;
			}
			if (isdj) {
				btn_rp_step3.setEnabled(true);
			} else {
				btn_rp_step3.setEnabled(false);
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
			case R.id.btn_rp_step3:// 完成
				password = et_rp_mm_two.getText().toString().trim();
				if (password.length() > 0) {
					// The four-character rule only gates the button; this rule is checked on tap,
					// and a password that fails it gives a toast and no request.
					if (NumYzUtils.ispsd(password))
						getRPData();
					else
						Toast.makeText(RetrievePasswordTwoActivity.this,
								"必须输入字母+数字", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(RetrievePasswordTwoActivity.this, "请输入密码",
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
		setContentView(R.layout.activity_rp_two);

		title_rp_two = (TitleView) findViewById(R.id.title_rp_two);
		view_rp_two = findViewById(R.id.view_rp_two);
		ll_rp_yzm_two = (LinearLayout) findViewById(R.id.ll_rp_yzm_two);
		et_rp_mm_two = (EditText) findViewById(R.id.et_rp_mm_two);
		btn_rp_step3 = (Button) findViewById(R.id.btn_rp_step3);
		//初始化状态栏颜色
		view_rp_two.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				getStatusHeight(this)));
		view_rp_two.setBackgroundResource(R.color.black);

		title_rp_two.setTitle("找回密码");
		title_rp_two.setBackGround(R.color.title_text);
		title_rp_two.setTitleTextColor(R.color.black);
		title_rp_two.setLeftImageResource(R.drawable.fanhui);
		title_rp_two.setRightTopTextVisibility(View.INVISIBLE);

		mobile_num = getIntent().getStringExtra("phone");
		retrievePasswordPresenter = new RetrievePasswordPresenter(this);
	}

	@Override
	public void initData() {
		et_rp_mm_two.addTextChangedListener(tw_two);
		btn_rp_step3.setOnClickListener(listener);
		title_rp_two.setBackClickListener(listener);
	}

	/*
	 * 从找回密码接口读取json数据
	 */
	private void getRPData() {
		// 检测网络是否可用
		if (NetUtil.checkNet(this)) {
			// 请求找回密码接口数据
			retrievePasswordPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getRPUrl() {
		return "https://app.service.example/Api/Login/ForgotPassword";
	}

	@Override
	public int getRPCode() {
		return 1;
	}

	@Override
	public String getRPBody() {
		String data = "CHECKCODE_SALT" + "{\"mobile\":\"" + mobile_num
				+ "\",\"password\":" + JSONObject.quote(password) + "}";
		String md5data = MD5Utils.getMD5(data);
		// The checkcode is the lowercase MD5 of the fixed prefix plus the same inner object that
		// is sent under data.
		md5data = md5data.toLowerCase();
		return "{\"data\":{\"mobile\":\"" + mobile_num + "\",\"password\":"
				+ JSONObject.quote(password) + "},\"checkcode\":\"" + md5data + "\"}";
	}

	@Override
	public void getRPDataFailureMsg(String msg) {
		// Only this exact message gets a toast; any other failure is ignored and the button stays
		// enabled for another try.
		if ("手机号不存在".equals(msg)) {
			Toast.makeText(this, "手机号未注册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getRPData(Info info) {
		Intent intent = new Intent(RetrievePasswordTwoActivity.this,
				SucceedActivity.class);
		intent.putExtra("flag", "找回密码");
		intent.putExtra("phone", mobile_num);
		intent.putExtra("password", password);
		startActivity(intent);
		// Finishing here takes the password form off the back stack once the change has succeeded.
		finish();
	}

}
