/*
 * Login screen: a local HTML page in a WebView, phone/password fields, and buttons for default and
 * third-party login. Each login kind is backed by a LoginProxy that is registered lazily through
 * LoginProxyConnector, with this activity as its IUserLoginListener. The activity also registers
 * itself with UserManager. Activity results are forwarded to the connector. onDestroy unregisters
 * all four ProxyMarks and the UserManager listener, pairing the registrations made here.
 */
package com.example.mywork.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.example.model.UserModel;
import com.example.mywork.R;
import com.example.mywork.login.proxy.LoginProxy;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseActivity;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 第三方登录 用户登录
 *
 */


@SuppressLint("SetJavaScriptEnabled")
public class LoginActivity extends BaseActivity implements View.OnClickListener, IUserLoginListener {
	private WebView mWebView;
	private EditText edt_num, edt_password;
	/**
	 * Each proxy stays null until its button is first tapped; afterwards the same instance is
	 * reused for later taps.
	 */
	LoginProxy mPhoenixLoginProxy, mQQLoginProxy, mWeChatLoginProxy, mDefaultLoginProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		edt_num = (EditText) findViewById(R.id.edt_num);
		edt_password = (EditText) findViewById(R.id.edt_password);
		mWebView = (WebView) findViewById(R.id.login_web_view);
		// JavaScript, window opening, DOM storage, database and app cache are enabled for the
		// bundled login page.
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setJavaScriptEnabled(true);
		setting.setAppCacheEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		// The page is loaded from the app's assets, not from the network.
		mWebView.loadUrl("file:///android_asset/html/login.html");
		/** 登录 */
		findViewById(R.id.btn_login).setOnClickListener(this);
		/** 微聊登录 */
		findViewById(R.id.img_weChat).setOnClickListener(this);
		/** QQ登录 */
		findViewById(R.id.img_QQ).setOnClickListener(this);
		/** 凤凰游登录 */
		findViewById(R.id.img_phoenix).setOnClickListener(this);
		/** 返回按钮 */
		findViewById(R.id.btn_back).setOnClickListener(this);
		/** 注册 */
		findViewById(R.id.txt_register).setOnClickListener(this);
		/** 忘记密码 */
		findViewById(R.id.txt_forget_pwd).setOnClickListener(this);
		// Paired with unregisterLoginListener in onDestroy.
		UserManager.getInstance().registerLoginListener(this);
	}

	/**
	 * 默认代理登录
	 */
	private void defaultProxyLogin() {
		// Both fields are trimmed. Checks run in order: empty phone, phone format, empty password.
		// Only the first failure is shown, and nothing is sent.
		String phoneNumber = edt_num.getText().toString().trim();
		String password = edt_password.getText().toString().trim();
		if (StringUtils.isEmpty(phoneNumber)) {
			ToastUtil.show("手机号不能为空！");
		} else if (!Util.isMobileNO(phoneNumber)) {
			ToastUtil.show("手机号不正确！");
		} else if (StringUtils.isEmpty(password)) {
			ToastUtil.show("密码不能为空！");
		} else {
			// Registering once and reusing avoids creating a new proxy on every tap; onDestroy
			// releases it by mark.
			if (mDefaultLoginProxy == null) {
				mDefaultLoginProxy = LoginProxyConnector.register(ProxyMark.Default, this);
			}
			mDefaultLoginProxy.startLogin(phoneNumber, password);
			// The keyboard is hidden after the login call returns, not after the result arrives.
			hideInputMethod();
		}
	}

	/**
	 * 凤凰代理登录
	 */
	private void phoenixLogin() {
		// Same lazy register-then-start pattern as the default login; no input is read or checked.
		if (mPhoenixLoginProxy == null) {
			mPhoenixLoginProxy = LoginProxyConnector.register(ProxyMark.Phoenix,
					this);
		}
		mPhoenixLoginProxy.startLogin();
	}

	/**
	 * QQ代理登录
	 */
	private void QQLogin() {
		if (mQQLoginProxy == null) {
			mQQLoginProxy = LoginProxyConnector.register(ProxyMark.QQ, this);
		}
		mQQLoginProxy.startLogin();
	}

	/**
	 * 微聊代理登录
	 */
	private void weChatLogin() {
		if (mWeChatLoginProxy == null) {
			mWeChatLoginProxy = LoginProxyConnector.register(ProxyMark.WeChat,
					this);
		}
		mWeChatLoginProxy.startLogin();
	}

	@Override
	public void onLoginSuccess(ProxyMark proxyMark, UserModel userModel) {
		// Only default login reports a profile sign-in, built from the phone field's text at
		// callback time. Any successful mark closes the screen.
		if (proxyMark == ProxyMark.Default) {
			MobclickAgent.onProfileSignIn("ZY100", "ZY_" + edt_num.getText().toString().trim());
		}
		this.finish();
	}

	/**
	 * Failures are not handled here, so the screen stays open and shows nothing extra.
	 */
	@Override
	public void onLoginFailed(ProxyMark proxyMark, int code, String message) {
	}

	@Override
	public void onLogout() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on unfiltered, and the connector receives the raw requestCode and
		// resultCode.
		LoginProxyConnector.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.txt_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_login:
			defaultProxyLogin();
			break;
		case R.id.txt_forget_pwd:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.img_phoenix:
			phoenixLogin();
			break;
		case R.id.img_QQ:
			QQLogin();
			break;
		case R.id.img_weChat:
			weChatLogin();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// All four marks are unregistered even if their button was never tapped.
		LoginProxyConnector.unregister(ProxyMark.Default);
		LoginProxyConnector.unregister(ProxyMark.Phoenix);
		LoginProxyConnector.unregister(ProxyMark.QQ);
		LoginProxyConnector.unregister(ProxyMark.WeChat);
		// The listener is removed before super.onDestroy so no login callback reaches a destroyed
		// activity.
		UserManager.getInstance().unregisterLoginListener(this);
		super.onDestroy();
	}

}
