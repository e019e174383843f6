/*
 * Sends a WeChat auth request through the application's shared API object and then waits. The code
 * WeChat returns arrives later through onInject and is posted to the server.
 */
package com.example.mywork.login.proxy;

import android.app.Activity;

import com.example.comm.Common;
import com.example.mywork.MyApplication;
import com.example.net.request.IRequestAction;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in through WeChat: WeChat answers WXEntryActivity, which injects the code; with it
 * login/threeQQWX (loginSource 2) gives the user.
 */
class WeChatLoginProxy extends LoginProxy {

	WeChatLoginProxy(Activity activity) {
		super(ProxyMark.WeChat, activity);
	}

	@Override
	public void startLogin() {
		SendAuth.Req req = new SendAuth.Req();
		// The scope asks for access to the user's profile; the state is a fixed marker sent along
		// with the request.
		req.scope = "snsapi_userinfo";
		req.state = "login";
		MyApplication.WXApi.sendReq(req);
	}

	@Override
	protected void onInject(int code, String authCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", authCode);
		params.put("loginSource", String.valueOf(Common.LOGIN_SOURCE_WX));
		// The shared handler in LoginProxy then treats this answer like the answer of any other
		// sign-in.
		requestUser(IRequestAction.THREE_QQ_WX, params);
	}
}
