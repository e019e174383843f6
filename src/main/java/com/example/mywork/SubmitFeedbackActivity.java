/*
 * Checks the feedback text, posts it with the signed-in user's id and the QQ field through the
 * base activity's request helper, and handles the server's answer in onReceiveMessage.
 */
package com.example.mywork;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.comm.Common;
import com.example.model.UserModel;
import com.example.mywork.login.proxy.UserManager;
import com.example.net.request.IRequestAction;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

/**
 * Sends the feedback text and an optional QQ number. The server's answer is toasted; on success
 * the screen closes.
 */
public class SubmitFeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_content;
	private EditText edt_qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_feedback_activity);
		edt_content = (EditText) findViewById(R.id.chat_et);
		edt_qq = (EditText) findViewById(R.id.qq_et);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			String content = edt_content.getText().toString().trim();
			// Only the content is required, and whitespace alone counts as empty because the text
			// was trimmed first.
			if (StringUtils.isEmpty(content)) {
				ToastUtil.show("请输入反馈内容");
				return;
			}
			UserModel user = UserManager.getInstance().getUser();
			// A signed-out user sends an empty userId instead of being stopped.
			sendRequestAction(IRequestAction.FEEDBACK, mRequestHandler, 0, "userId",
					user == null ? "" : user.getUserId(), "content", content, "qq",
					edt_qq.getText().toString().trim());
			// The keyboard is hidden right after sending; the screen stays open until the answer
			// arrives.
			hideInputMethod();
			break;
		}
	}

	@Override
	public void onReceiveMessage(Message msg) {
		if (msg.what == Common.HTTP_HANDLE_SUCCESS) {
			// On success the body is JSON and its resMessage is shown before the screen closes. On
			// any other code the message object itself is shown, and the user can edit the text
			// and send again.
			ToastUtil.show(JsonUtil.getString(msg.obj.toString(), "resMessage"));
			finish();
		} else {
			ToastUtil.show(String.valueOf(msg.obj));
		}
	}
}
