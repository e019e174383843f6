/*
 * Static registry that ties each ProxyMark to its live proxy, so screens that hold no proxy
 * reference can still deliver results to it. register builds the proxy and keeps it until
 * unregister, or until a later register for the same mark replaces it.
 */
package com.example.mywork.login.proxy;

import android.app.Activity;
import android.content.Intent;

import java.util.EnumMap;
import java.util.Map;

/**
 * The registered proxies, one a mark; hands activity results and sign-in results from other
 * screens (WeChat's callback, the Phoenix page) on to them.
 */
public class LoginProxyConnector {

	/**
	 * The EnumMap keeps at most one proxy per mark. Because it is static, each proxy and its
	 * activity stay referenced until unregister.
	 */
	private static final Map<ProxyMark, LoginProxy> sProxies = new EnumMap<ProxyMark, LoginProxy>(ProxyMark.class);

	private LoginProxyConnector() {
	}

	/**
	 * Creates the mark's proxy for the activity, replacing an earlier one.
	 */
	public static LoginProxy register(ProxyMark proxyMark, Activity activity) {
		LoginProxy proxy;
		switch (proxyMark) {
		case Phoenix:
			proxy = new PhoenixLoginProxy(activity);
			break;
		case QQ:
			proxy = new QQLoginProxy(activity);
			break;
		case WeChat:
			proxy = new WeChatLoginProxy(activity);
			break;
		default:
			// Default also covers any mark that has no case of its own.
			proxy = new DefaultLoginProxy(activity);
			break;
		}
		sProxies.put(proxyMark, proxy);
		return proxy;
	}

	public static void unregister(ProxyMark proxyMark) {
		sProxies.remove(proxyMark);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Loops over a copy, so a proxy that registers or unregisters during its callback does not
		// break the loop; every registered proxy is offered every result.
		for (LoginProxy proxy : sProxies.values().toArray(new LoginProxy[0])) {
			proxy.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hands a sign-in result to the mark's proxy; nothing happens when none is registered.
	 */
	public static void inject(ProxyMark proxyMark, int code, String data) {
		LoginProxy proxy = sProxies.get(proxyMark);
		if (proxy != null) {
			proxy.onInject(code, data);
		}
	}
}
