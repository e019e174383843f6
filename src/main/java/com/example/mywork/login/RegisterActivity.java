/*
 * Registration: the user requests a code (getValidateCode), and its successful reply stores
 * codeTime; registration then sends mobile, password, code and codeTime. Both requests share
 * onReceiveMessage and are told apart by msg.arg1. The inner CountTimer locks and relabels the
 * code button for 60 seconds after each code request and unlocks it when done.
 */
package com.example.mywork.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.comm.Common;
import com.example.mywork.R;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request tags returned in msg.arg1.
	 */
	private static final int ACTION_REGISTER = 1;
	private static final int ACTION_VERIFY_CODE = 2;
	private EditText tv_reg_tel, tv_reg_pwd1, et_code;// 电话号码 密码 验证码
	private Button btn_verificationCode;// 验证按钮
	/**
	 * Empty until a code reply succeeds; registerRequest refuses to send while it is empty.
	 */
	private String codeTime;
	/**
	 * No comm CountTimer is imported here, so this name resolves to the inner class below.
	 */
	private CountTimer mTimeCount;

	@Override
	public void onReceiveMessage(Message msg) {
		// The dialog is dismissed and msg.obj converted once, before the reply kind is checked.
		dismissWaitDialog();
		String response = msg.obj.toString();
		if (msg.arg1 == ACTION_VERIFY_CODE) {
			if (msg.what == Common.HTTP_HANDLE_FAILE) {
				Loger.e("发送验证码失败", response);
				ToastUtil.show("发送验证码失败！" + response);
			} else {
				Loger.d("发送验证码成功", msg.obj);
				// Each successful code reply replaces codeTime, so registration uses the newest
				// one.
				codeTime = JsonUtil.getString(response, "codeTime");
				ToastUtil.show(JsonUtil.getString(response, "resMessage"));
			}
		} else if (msg.arg1 == ACTION_REGISTER) {
			if (msg.what == Common.HTTP_HANDLE_FAILE) {
				Loger.e("用户注册失败", response);
				// Failure shows the raw response with the "no" icon, and the screen stays open for
				// a retry.
				ToastUtil.make(RegisterActivity.this, R.drawable.toast_no,
						msg.obj.toString()).show();
			} else {
				Loger.d("注册成功", response);
				ToastUtil.make(RegisterActivity.this, R.drawable.toast_yes,
						"注册成功").show();
				// The screen closes only after the server confirms registration.
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTitleView(-1, 200, R.string.reg_in_str, 255, -1, 0);
		txt_topLeft.getBackground().setAlpha(255);
		tv_reg_tel = (EditText) findViewById(R.id.tv_reg_tel);
		tv_reg_pwd1 = (EditText) findViewById(R.id.tv_reg_pwd1);
		// 验证码
		btn_verificationCode = (Button) findViewById(R.id.btn_verification_code);
		et_code = (EditText) findViewById(R.id.et_code);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		btn_verificationCode.setOnClickListener(this);
		// 60秒倒计时
		mTimeCount = new CountTimer(60 * 1000, 1000);
	}

	/**
	 * Cancelling stops onTick/onFinish from touching the button after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		mTimeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verification_code:
			verificationCodeRequest();
			break;
		case R.id.btn_reg:
			registerRequest();
			break;
		}
	}

	private void verificationCodeRequest() {
		// An empty phone is checked before format, so only one message shows.
		if (StringUtils.isEmpty(tv_reg_tel.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!Util.isMobileNO(tv_reg_tel.getText().toString().trim())) {
				Toast.makeText(RegisterActivity.this, "手机号不正确！", Toast.LENGTH_SHORT).show();
			} else {
				// Starting the timer disables the button on the first tick, so repeat taps are
				// ignored until onFinish.
				mTimeCount.start();
				String mobile = tv_reg_tel.getText().toString().trim();
				sendRequestAction("study-manager/login/getValidateCode",
						mRequestHandler, ACTION_VERIFY_CODE, "mobile", mobile);
			}
		}
	}

	/**
	 * Checks run in order: phone empty, phone format, password empty, code empty, codeTime. The
	 * password is checked and sent untrimmed, while phone and code are trimmed.
	 */
	private void registerRequest() {
		if (StringUtils.isEmpty(tv_reg_tel.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Util.isMobileNO(tv_reg_tel.getText().toString().trim())) {
			Toast.makeText(RegisterActivity.this, "手机号不正确！", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(tv_reg_pwd1.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(et_code.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(codeTime)) {
			ToastUtil.show("请获取验证码");
		} else {
			String tel = tv_reg_tel.getText().toString().trim();
			String password = tv_reg_pwd1.getText().toString();
			sendRequestAction("study-manager/login/register", mRequestHandler,
					ACTION_REGISTER, "mobile", tel, "password", password,
					"code", et_code.getText().toString().trim(), "codeTime",
					codeTime);
		}
	}

	/**
	 * 60秒倒计时
	 *
	 */
	class CountTimer extends CountDownTimer {
		/**
		 * Takes the total duration and tick interval in ms; created with 60000 and 1000.
		 */
		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			// After the countdown, the button is relabeled, made clickable again and turned green.
			btn_verificationCode.setText("重新验证");
			btn_verificationCode.setClickable(true);
			btn_verificationCode.setBackgroundResource(R.drawable.corners_bg_green);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {
			btn_verificationCode.setBackgroundResource(R.drawable.corners_bg_gray);
			btn_verificationCode.setClickable(false);
			// The label shows whole seconds by integer division, e.g. 45300 ms left gives 45; the
			// button stays gray and unclickable on every tick.
			btn_verificationCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
