package com.example.mywork.login;

import com.example.model.UserModel;
import com.example.mywork.login.proxy.ProxyMark;

/**
 * 登录监听事件
 *
 */
public interface IUserLoginListener {
	/**
	 * 登录成功
	 * 
	 * @param userModel
	 */
	void onLoginSuccess(ProxyMark proxyMark, UserModel userModel);

	/**
	 * 登录失败
	 * 
	 */
	void onLoginFailed(ProxyMark proxyMark, int code, String message);

	/**
	 * 退出登录
	 */
	void onLogout();
}
