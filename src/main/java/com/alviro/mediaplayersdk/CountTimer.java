/*
 * Turns CountDownTimer into a one-shot end signal: ticks are dropped, and onFinish forwards to a
 * single listener that can be swapped or left unset.
 */
package com.alviro.mediaplayersdk;

import android.os.CountDownTimer;

/**
 * Counts down and tells its OnFinishListener at the end; Player hides its controls then.
 */
public class CountTimer extends CountDownTimer {

	public interface OnFinishListener {
		void onCountFinish();
	}

	/**
	 * Null until set; the end then passes silently.
	 */
	private OnFinishListener mOnFinishListener;

	public CountTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * Left empty because only the end of the countdown is reported.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		if (mOnFinishListener != null) {
			mOnFinishListener.onCountFinish();
		}
	}
}
