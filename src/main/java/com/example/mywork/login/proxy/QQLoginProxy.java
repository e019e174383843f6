/*
 * Starts the QQ SDK login with the application's shared Tencent instance and listens for its
 * answer. The openid is sent to the server, and an error or a cancel becomes a failure.
 */
package com.example.mywork.login.proxy;

import android.app.Activity;
import android.content.Intent;

import com.example.comm.Common;
import com.example.mywork.MyApplication;
import com.example.net.request.IRequestAction;
import com.example.utils.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs in through QQ; with the openid it answers, login/threeQQWX (loginSource 3) gives the user.
 */
class QQLoginProxy extends LoginProxy {

	/**
	 * One listener serves both the login call and onActivityResultData, which routes the result of
	 * the login screen back into it.
	 */
	private IUiListener mListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			// The response is taken to be a JSONObject; an empty or absent openid ends as a
			// failure without any request.
			String openId = ((JSONObject) response).optString("openid");
			if (StringUtils.isEmpty(openId)) {
				onLoginFailed(Common.LOGIN_ERROR_DATA, "QQ授权失败");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("openId", openId);
			params.put("loginSource", String.valueOf(Common.LOGIN_SOURCE_QQ));
			requestUser(IRequestAction.THREE_QQ_WX, params);
		}

		@Override
		public void onError(UiError e) {
			onLoginFailed(Common.LOGIN_FAILED, e.errorMessage);
		}

		@Override
		public void onCancel() {
			onLoginFailed(Common.LOGIN_FAILED, "QQ登录已取消");
		}
	};

	QQLoginProxy(Activity activity) {
		super(ProxyMark.QQ, activity);
	}

	@Override
	public void startLogin() {
		MyApplication.tencent.login(mActivity, "all", mListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded here, because LoginProxyConnector passes all of them
		// on; deciding which results belong to QQ is left to the SDK.
		Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
	}
}
