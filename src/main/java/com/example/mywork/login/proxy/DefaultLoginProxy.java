/*
 * Posts the phone and password as mobile and password; LoginProxy's shared handler then signs the
 * user in or reports the failure.
 */
package com.example.mywork.login.proxy;

import android.app.Activity;

import com.example.net.request.IRequestAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with phone and password (login/login).
 */
class DefaultLoginProxy extends LoginProxy {

	DefaultLoginProxy(Activity activity) {
		super(ProxyMark.Default, activity);
	}

	/**
	 * The inputs are sent as given; nothing here checks them for empty values.
	 */
	@Override
	public void startLogin(String phone, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("password", password);
		requestUser(IRequestAction.USER_LOG_IN_BY_TEL, params);
	}
}
