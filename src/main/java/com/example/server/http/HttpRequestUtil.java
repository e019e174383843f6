/*
 * Static helpers that build a CommRequest2 and start it on its own thread, returning at once. The
 * caller learns the outcome only through the handler's message, and the shorter overload sends
 * messageArg1 as 0.
 */
package com.example.server.http;

import android.os.Handler;

import com.example.net.request.CommRequest2;

import java.util.Map;

/**
 * Posts an action of the server with form params off the main thread. The handler gets what 0 and
 * the body, or what 1 and the reason, with arg1 = messageArg1.
 */
public class HttpRequestUtil {

	private HttpRequestUtil() {
	}

	public static void sendHttpPostCommonRequest(String url, Map<String, String> params, Handler handler) {
		sendHttpPostCommonRequest(url, params, handler, 0);
	}

	public static void sendHttpPostCommonRequest(String url, Map<String, String> params, Handler handler,
			int messageArg1) {
		new CommRequest2(messageArg1, url, params, handler).sendRequest();
	}
}
