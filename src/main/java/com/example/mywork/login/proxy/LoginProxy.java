/*
 * Base of every sign-in method: each subclass gathers credentials its own way and calls
 * requestUser, and the answer comes back on a main-thread handler. A successful user answer is
 * parsed and stored through UserManager.login, then followed by a second request for that user's
 * reading settings; the two answers are told apart by arg1. Failures go to onLoginFailed, which
 * shows a toast and tells the listeners.
 */
package com.example.mywork.login.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.comm.Common;
import com.example.model.ReaderConfig;
import com.example.model.UserModel;
import com.example.net.request.IRequestAction;
import com.example.server.http.HttpRequestUtil;
import com.example.utils.JsonUtil;
import com.example.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One way to sign in (see ProxyMark). Each ends by posting an action whose resData is the user:
 * success signs the user in through UserManager, failure toasts the message and tells the
 * listeners.
 */
public abstract class LoginProxy {

	/**
	 * handleMessage tells the user answer and the settings answer apart by comparing msg.arg1 with
	 * these values.
	 */
	private static final int TAG_USER = 0;
	private static final int TAG_READER_CONFIG = 1;

	protected final ProxyMark mProxyMark;
	protected final Activity mActivity;

	/**
	 * Bound to the main looper, so the toast and the listener calls run on the UI thread whatever
	 * thread delivers the answer.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String body = String.valueOf(msg.obj);
			// The settings answer is handled quietly: a failure or a missing resData leaves the
			// stored settings as they were, because the sign-in has already succeeded.
			if (msg.arg1 == TAG_READER_CONFIG) {
				JSONObject resData = JsonUtil.get(body, Common.RES_DATA);
				if (msg.what == Common.HTTP_HANDLE_SUCCESS && resData != null) {
					UserManager.getInstance().setReaderConfig((ReaderConfig) JsonUtil.parseFromJsonToObject(
							resData.toString(), ReaderConfig.class));
				}
			} else if (msg.what == Common.HTTP_HANDLE_SUCCESS) {
				JSONObject resData = JsonUtil.get(body, Common.RES_DATA);
				// A success code without resData still counts as a failed sign-in, with its own
				// error code.
				if (resData == null) {
					onLoginFailed(Common.LOGIN_ERROR_DATA, "登录数据错误");
					return;
				}
				UserModel user = (UserModel) JsonUtil.parseFromJsonToObject(resData.toString(), UserModel.class);
				UserManager.getInstance().login(mProxyMark, user);
				// The reading settings kept on the server for this user.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", user.getUserId());
				// The handler itself is passed here, so the settings answer comes back to this
				// method tagged TAG_READER_CONFIG.
				HttpRequestUtil.sendHttpPostCommonRequest(IRequestAction.GET_READER_CONFIG, params, this,
						TAG_READER_CONFIG);
			} else {
				// The whole body string is used as the failure message.
				onLoginFailed(Common.LOGIN_FAILED, body);
			}
		}
	};

	protected LoginProxy(ProxyMark proxyMark, Activity activity) {
		this.mProxyMark = proxyMark;
		this.mActivity = activity;
	}

	/**
	 * Starts a sign-in that takes no input here (QQ, WeChat, Phoenix).
	 */
	public void startLogin() {
	}

	/**
	 * Starts a sign-in with phone and password.
	 */
	public void startLogin(String phone, String password) {
	}

	/**
	 * An activity result of the screen that started the sign-in.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * A sign-in result handed on by another screen through LoginProxyConnector.inject.
	 */
	protected void onInject(int code, String data) {
	}

	/**
	 * Posts an action that answers with the user in resData.
	 */
	protected void requestUser(String action, Map<String, String> params) {
		HttpRequestUtil.sendHttpPostCommonRequest(action, params, mHandler, TAG_USER);
	}

	/**
	 * Subclasses also call this for errors found before any request is sent, such as a missing
	 * openid.
	 */
	protected void onLoginFailed(int code, String message) {
		ToastUtil.show(message);
		UserManager.getInstance().loginFailed(mProxyMark, code, message);
	}
}
