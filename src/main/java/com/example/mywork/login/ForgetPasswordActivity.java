/*
 * First step of password reset: it checks the phone number, asks the server to send a code
 * (getPwdCode), and keeps the codeTime from that reply. It then submits mobile, code and codeTime
 * to validCode, and on success hands the number to ConfirmPasswordActivity. Both requests share
 * one reply callback, and msg.arg1 tells them apart. The order matters: submitting is refused
 * until a code request has succeeded, because only that reply sets mCodeTime.
 */
package com.example.mywork.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.comm.CountTimer;
import com.example.mywork.R;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

/**
 * 忘记密码 - 验证码Activity
 *
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed with each request and returned in msg.arg1, so onReceiveMessage can route the two
	 * replies.
	 */
	private static final int ACTION_REQUEST_VALIDATE_CODE = 1, ACTION_SUBMIT_VALIDATE_CODE = 2;
	private EditText  edt_modifyPhone, edt_modifyCode;
	private TextView tv_modivyCode;
	/**
	 * mMobile and mValidateCode are re-read from the fields by the check methods on every tap.
	 * mCodeTime is set only by a successful code-request reply and stays until the next one.
	 */
	private String mValidateCode, mMobile, mCodeTime;
	private CountTimer mCountTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd1);
		initTitleView(-1, 0, R.string.modify_pwd, 255, -1, 0);
		txt_topLeft.getBackground().setAlpha(255);
		tv_modivyCode = (TextView) findViewById(R.id.tv_modivy_code);
		edt_modifyCode = (EditText) findViewById(R.id.et_modify_code);
		edt_modifyPhone = (EditText) findViewById(R.id.et_modify_phone);
		findViewById(R.id.btn_modify_next).setOnClickListener(this);
		tv_modivyCode.setOnClickListener(this);
		// The countdown is bound to the "get code" view and started in validateCodeRequest.
		mCountTimer = new CountTimer(1000 * 60, 1000, tv_modivyCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modivy_code:
			validateCodeRequest();
			break;
		case R.id.btn_modify_next:
			submitValidateCode();
			break;
		}
	}

	@Override
	public void onReceiveMessage(Message msg) {
		// The wait dialog is dismissed before branching, so it closes for either reply kind and
		// for failures.
		dismissWaitDialog();
		if (msg.arg1 == ACTION_REQUEST_VALIDATE_CODE) {
			Loger.d("请求验证码", msg.obj.toString());
			String resMessage;
			if (msg.what == Common.HTTP_HANDLE_FAILE) {
				resMessage = msg.obj.toString();
			} else {
				// A later successful code request overwrites codeTime, so the newest code's time
				// is the one submitted.
				mCodeTime = JsonUtil.getString(msg.obj.toString(), "codeTime");
				resMessage = JsonUtil.getString(msg.obj.toString(), "resMessage");
			}
			ToastUtil.show(resMessage);
		} else if (msg.arg1 == ACTION_SUBMIT_VALIDATE_CODE) {
			Loger.d("提交验证码", msg.obj.toString());
			if (msg.what == Common.HTTP_HANDLE_FAILE) {
				ToastUtil.show("验证失败 " + msg.obj.toString());
			} else {
				// mMobile holds the number read by the most recent checkMobile call, which is the
				// one just validated.
				Intent intent = new Intent(ForgetPasswordActivity.this, ConfirmPasswordActivity.class);
				intent.putExtra("mobile", mMobile);
				startActivity(intent);
				this.finish();
			}
		}
	}

	private void submitValidateCode() {
		// && short-circuits, so the code field is only read, and its toast shown, once the phone
		// number passes.
		if (checkMobile() && checkValidateCode()) {
			// An empty codeTime means no code request has succeeded yet.
			if (StringUtils.isEmpty(mCodeTime)) {
				ToastUtil.show("请先获取验证码！");
			} else {
				sendRequestAction("study-manager/login/validCode", mRequestHandler,
						ACTION_SUBMIT_VALIDATE_CODE, 
						"mobile", mMobile, "code", mValidateCode, "codeTime", mCodeTime);
			}
		}
	}

	private void validateCodeRequest() {
		if (checkMobile()) {
			// The countdown starts before the request is sent, whether or not the request later
			// succeeds.
			mCountTimer.start();
			sendRequestAction("study-manager/login/getPwdCode", mRequestHandler, ACTION_REQUEST_VALIDATE_CODE,
					"mobile", mMobile);
		}
	}

	private boolean checkMobile() {
		// Storing into mMobile is a side effect that both request methods rely on.
		mMobile = edt_modifyPhone.getText().toString().trim();
		if (StringUtils.isEmpty(mMobile)) {
			ToastUtil.show("手机号不能为空");
			return false;
		} else if (!Util.isMobileNO(mMobile)) {
			ToastUtil.show("手机号不正确！");
			return false;
		}
		return true;
	}

	private boolean checkValidateCode() {
		mValidateCode = edt_modifyCode.getText().toString().trim();
		if (StringUtils.isEmpty(mValidateCode)) {
			ToastUtil.show("验证码不能为空");
			return false;
		} else {
			return true;
		}
	}
}
