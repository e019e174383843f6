/*
 * Countdown for a verification-code TextView: while ticking, the view is not clickable and shows
 * the whole seconds left; when finished, it is cleared and clickable again.
 */
package com.example.comm;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountTimer extends CountDownTimer 
{
	/** 获取验证码的button */
	TextView txt_validateCode;

	public CountTimer(long millisInFuture, long countDownInterval,
			TextView _txt_validateCode) 
	{
		super(millisInFuture, countDownInterval);
		this.txt_validateCode = _txt_validateCode;
	}

	@Override
	public void onFinish() {
		txt_validateCode.setText("");
		txt_validateCode.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		txt_validateCode.setClickable(false);
		// Integer division truncates, so 59500 ms shows "59".
		txt_validateCode.setText(millisUntilFinished / 1000 + "");
	}

}
