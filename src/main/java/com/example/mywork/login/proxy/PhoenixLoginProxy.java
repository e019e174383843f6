/*
 * Opens the Phoenix web sign-in screen and, once that screen injects a token, posts the token to
 * fetch the user through LoginProxy's shared handling.
 */
package com.example.mywork.login.proxy;

import android.app.Activity;
import android.content.Intent;

import com.example.mywork.login.PhoenixLoginActivity;
import com.example.net.request.IRequestAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with the Phoenix account: PhoenixLoginActivity shows its sign-in page and injects the
 * token it gets back, with which login/getUserInfo answers the user.
 */
class PhoenixLoginProxy extends LoginProxy {

	PhoenixLoginProxy(Activity activity) {
		super(ProxyMark.Phoenix, activity);
	}

	@Override
	public void startLogin() {
		// The sign-in continues only when PhoenixLoginActivity calls inject, which needs this
		// proxy registered under ProxyMark.Phoenix.
		mActivity.startActivity(new Intent(mActivity, PhoenixLoginActivity.class));
	}

	@Override
	protected void onInject(int code, String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		requestUser(IRequestAction.GET_FENG_HUANG_LONGIN_INFO, params);
	}
}
