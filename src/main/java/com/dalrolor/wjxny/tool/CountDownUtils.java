/*
 * Runs a resend countdown on a TextView. While it ticks, the view is disabled and shows the whole
 * seconds left; on finish, it shows a retry label and is enabled again.
 */
package com.dalrolor.wjxny.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownUtils extends CountDownTimer {

	private TextView tv;

	public CountDownUtils(long millisInFuture, long countDownInterval,
			TextView tv) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		tv.setEnabled(false);
		// Integer division truncates, so 59999 ms left shows "59s".
		tv.setText("重新获取" + "(" + millisUntilFinished / 1000 + "s)");
	}

	@Override
	public void onFinish() {
		tv.setText("重新验证");
		tv.setEnabled(true);
	}
}
