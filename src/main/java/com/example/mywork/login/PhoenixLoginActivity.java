/*
 * Loads the server's login page in a WebView and checks every URL it goes to. The first URL that
 * ends in the callback path and carries a token passes the token to LoginProxyConnector.inject
 * under ProxyMark.Phoenix and closes the screen.
 */
package com.example.mywork.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.comm.HttpPathResource;
import com.example.mywork.R;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.ui.base.BaseActivity;
import com.example.utils.StringUtils;

/**
 * The Phoenix account's sign-in page. When the page reaches its callback URL with a token, the
 * token goes to the Phoenix proxy and the screen closes.
 */
public class PhoenixLoginActivity extends BaseActivity {

	private static final String LOGIN_PATH = "study-manager/fenghuang/login";
	private static final String CALLBACK_PATH = "study-manager/fenghuang/callback";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoenix_login);
		mWebView = (WebView) findViewById(R.id.wv_fenghuang_login);
		// Both hooks check the URL, so a callback is caught whether or not it passes through
		// shouldOverrideUrlLoading; the isFinishing test in onCallback keeps the token from being
		// injected twice.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the callback page itself.
				return onCallback(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				onCallback(url);
			}
		});
		mWebView.loadUrl(HttpPathResource.SERVER_ADDRESS + LOGIN_PATH);
	}

	/**
	 * Hands the token of a callback URL on and closes; false for any other URL.
	 */
	private boolean onCallback(String url) {
		Uri uri = Uri.parse(url);
		String token = uri.getQueryParameter("token");
		// For example, a URL ending in study-manager/fenghuang/callback?token=abc injects abc,
		// while the same path without a token, or any other path, is left to load normally.
		if (isFinishing() || uri.getPath() == null || !uri.getPath().endsWith(CALLBACK_PATH)
				|| StringUtils.isEmpty(token)) {
			return false;
		}
		LoginProxyConnector.inject(ProxyMark.Phoenix, 0, token);
		finish();
		return true;
	}
}
