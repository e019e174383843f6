/*
 * Keys LoginProxyConnector's registry and tags the login results passed to listeners.
 */
package com.example.mywork.login.proxy;

/**
 * The ways to sign in, one LoginProxy each.
 */
public enum ProxyMark {
	/** phone and password */
	Default,
	/** the Phoenix account, on its own web page */
	Phoenix,
	QQ,
	WeChat
}
