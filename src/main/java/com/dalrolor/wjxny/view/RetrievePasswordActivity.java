/*
 * First step of password recovery: the user enters a phone number and types the characters shown
 * in an image captcha. initView builds the title bar, creates the ImageYZMPresenter and asks it
 * for a captcha at once. The presenter reads its request from getImageYzmUrl, getImageYzmCode and
 * getImageYzmBody, then calls back into getImageYzmData, which shows the image and keeps its
 * answer in code. Two text watchers keep isphone and isyzm up to date and enable the next button
 * only when both hold. The click handler compares the typed text with code locally before passing
 * the trimmed phone number to RetrievePasswordOneActivity.
 */
package com.dalrolor.wjxny.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.dalrolor.wjxny.R;
import com.dalrolor.wjxny.base.BaseActivity;
import com.dalrolor.wjxny.custom.TitleView;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.proxy.ImageYZMPresenter;
import com.dalrolor.wjxny.proxy.ImageYZMView;
import com.dalrolor.wjxny.tool.NetUtil;
import com.dalrolor.wjxny.tool.NumYzUtils;
import com.squareup.picasso.Picasso;

public class RetrievePasswordActivity extends BaseActivity implements
		ImageYZMView {

	private TitleView title_rp;
	private LinearLayout ll_rp_phone, ll_yzm, ll_rp_yzm;
	private EditText et_rp_phone, et_rp_yzm;
	private Button btn_rp_step1;
	private ImageView iv_rp_yzm;
	private View view_rp;
	
	private ImageYZMPresenter imageYZMPresenter;

	/**
	 * Answer for the captcha now on screen, set only by getImageYzmData; it stays null until the
	 * first response arrives, so until then the next button only shows the error toast.
	 */
	private String code;

	/**
	 * Both watchers read both flags, so whichever field changed last decides the button state; a
	 * valid phone with an empty captcha field leaves the button disabled.
	 */
	private boolean isphone = false;// 判断手机号和验证码是否正确输入
	private boolean isyzm = false;

	/**
	 * 验证码编辑监听
	 */
	private TextWatcher tw_yzm = new TextWatcher() {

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
			// The check uses the trimmed text, so a field holding only spaces counts as empty.
			if (yzm.length() > 0) {
				ll_rp_yzm.setBackgroundResource(R.drawable.shape_green_jx);
				isyzm = true;
			} else {
				ll_rp_yzm.setBackgroundResource(R.drawable.shape_hk_jx);
				isyzm = false;
			}
			// 验证手机号和验证码
			if (isyzm && isphone) {
				btn_rp_step1.setEnabled(true);
			} else {
				btn_rp_step1.setEnabled(false);
			}
		}
	};

	/**
	 * 手机号编辑监听
	 */
	private TextWatcher tw_phone = new TextWatcher() {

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
			String phone = s.toString().trim();
			if (phone.length() > 0) {
				if (NumYzUtils.isPhoneNumberValid(phone)) {
					ll_rp_phone.setBackgroundResource(R.drawable.shape_green_jx);
					// The captcha row stays hidden until the number passes
					// NumYzUtils.isPhoneNumberValid, and it hides again as soon as the number
					// stops passing.
					ll_yzm.setVisibility(View.VISIBLE);
					isphone = true;
				} else {
					ll_rp_phone.setBackgroundResource(R.drawable.shape_hk_jx);
					ll_yzm.setVisibility(View.GONE);
					isphone = false;
				}
			} else {
				// Clearing the field only hides the captcha row; the phone row keeps whatever
				// background it last had.
				ll_yzm.setVisibility(View.GONE);
				isphone = false;
			}
			// 验证手机号和验证码
			if (isyzm && isphone) {
				btn_rp_step1.setEnabled(true);
			} else {
				btn_rp_step1.setEnabled(false);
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
			case R.id.iv_rp_yzm:// 刷新验证码
				getYzmData();
				break;
			case R.id.btn_rp_step1:// 下一步
				String yzm = et_rp_yzm.getText().toString().trim();
				// Exact, case-sensitive comparison with the stored answer, so with code "aB3x"
				// typing "ab3x" shows the error toast; no request is sent for this check.
				if (code != null && code.equals(yzm)) {
					Intent intent = new Intent(RetrievePasswordActivity.this,
							RetrievePasswordOneActivity.class);
					// The trimmed number is the only value passed on, and the next screens read it
					// back under the "phone" key.
					intent.putExtra("phone", et_rp_phone.getText().toString()
							.trim());
					// This activity is not finished, so going back from the next step returns here
					// with both fields still filled.
					startActivity(intent);

				} else {
					Toast.makeText(RetrievePasswordActivity.this, "验证码错误",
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
		setContentView(R.layout.activity_retrieve_password);

		title_rp = (TitleView) findViewById(R.id.title_rp);
		ll_rp_phone = (LinearLayout) findViewById(R.id.ll_rp_phone);
		ll_yzm = (LinearLayout) findViewById(R.id.ll_yzm);
		ll_rp_yzm = (LinearLayout) findViewById(R.id.ll_rp_yzm);
		et_rp_phone = (EditText) findViewById(R.id.et_rp_phone);
		et_rp_yzm = (EditText) findViewById(R.id.et_rp_yzm);
		btn_rp_step1 = (Button) findViewById(R.id.btn_rp_step1);
		iv_rp_yzm = (ImageView) findViewById(R.id.iv_rp_yzm);
		view_rp = findViewById(R.id.view_rp);
		//初始化状态栏颜色
		view_rp.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				getStatusHeight(this)));
		view_rp.setBackgroundResource(R.color.black);

		title_rp.setTitle("找回密码");
		title_rp.setBackGround(R.color.title_text);
		title_rp.setTitleTextColor(R.color.black);
		title_rp.setLeftImageResource(R.drawable.fanhui);
		title_rp.setRightTopTextVisibility(View.INVISIBLE);

		// The presenter must exist before getYzmData runs, because that call uses it straight
		// away.
		imageYZMPresenter =new ImageYZMPresenter(this);
		getYzmData();
	}

	@Override
	public void initData() {
		et_rp_phone.addTextChangedListener(tw_phone);
		et_rp_yzm.addTextChangedListener(tw_yzm);
		title_rp.setBackClickListener(listener);
		btn_rp_step1.setOnClickListener(listener);
		iv_rp_yzm.setOnClickListener(listener);
	}

	/**
	 * 获取图形验证码
	 */
	private void getYzmData() {
		// Without a network only a toast appears; the previous image and code stay in place, and
		// tapping the image tries again.
		if (NetUtil.checkNet(this)) {
			imageYZMPresenter.getDisposeData();
		} else {
			Toast.makeText(this, "请检查当前网络是否可用！！！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public String getImageYzmUrl() {
		return "https://app.service.example/Api/Public/verify_img.html";
	}

	@Override
	public int getImageYzmCode() {
		return 1;
	}

	@Override
	public String getImageYzmBody() {
		return "";
	}

	@Override
	public void getImageYzmDataFailureMsg(String e) {

	}

	@Override
	public void getImageYzmData(Info info) {
		// Picasso loads the image in the background while the answer is stored at once, so the
		// next button already checks against the new answer before the new image appears.
		Picasso.with(RetrievePasswordActivity.this).load(info.src)
				.into(iv_rp_yzm);
		code = info.code;
	}

}
