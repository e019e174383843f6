/*
 * Second step of password reset: it takes the mobile number passed in the "mobile" extra, asks for
 * the new password twice, and posts the mobile and password to the updatePwd endpoint through
 * mRequestHandler. The reply is handled in onReceiveMessage, which closes the screen on success.
 */
package com.example.mywork.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.comm.Common;
import com.example.mywork.R;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

/**
 * 忘记密码 - 修改密码Activity
 *
 */
public class ConfirmPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_modifyPwd1, edt_modifyPwd2;
	private String mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd2);
		initTitleView(-1, 0, R.string.modify_pwd, 255, -1, 0);
		txt_topLeft.getBackground().setAlpha(255);
		edt_modifyPwd1 = (EditText) findViewById(R.id.et_modify_pwd1);
		edt_modifyPwd2 = (EditText) findViewById(R.id.et_modify_pwd2);
		findViewById(R.id.btn_modivy_ok).setOnClickListener(this);
		// The number comes only from the launching Intent; without it there is no account to
		// update, so the screen closes at once.
		mMobile = getIntent().getStringExtra("mobile");
		if(StringUtils.isEmpty(mMobile)){
			Loger.e("mobile is null");
			this.finish();
		}
	}
	@Override
	public void onReceiveMessage(Message msg) {
		// Only one request type is sent here, so msg.arg1 is not checked. Success shows the
		// server's resMessage and closes; any other what shows the raw obj text.
		if (msg.what == Common.HTTP_HANDLE_SUCCESS) {
			String resMessage = JsonUtil.getString(msg.obj.toString(),
					"resMessage");
			ToastUtil.show(resMessage);
			this.finish();
		} else {
			ToastUtil.show(msg.obj.toString());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modivy_ok:
			submit();
			break;
		}
	}
	private void submit() {
		String pwd1 = edt_modifyPwd1.getText().toString().trim();
		String pwd2 = edt_modifyPwd2.getText().toString().trim();
		// Both values are trimmed first, so whitespace-only input counts as empty, and " abc"
		// matches "abc".
		if (StringUtils.isEmpty(pwd1) || StringUtils.isEmpty(pwd2)) {
			ToastUtil.show("密码不能为空");
		} else if (!pwd1.equals(pwd2)) {
			ToastUtil.show("两次输入的密码不一样");
		} else {
			sendSampleRequestAction("study-manager/login/updatePwd", mRequestHandler,
					"mobile", mMobile, "password", pwd1);
		}
	}
}
