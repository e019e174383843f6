/*
 * Stand-in for the QQ SDK: plays an installed QQ signed in as one local account. login answers
 * at once with onComplete({"openid", "access_token", "expires_in"}), the same openid each time;
 * shareToQQ answers onComplete({"ret": 0}). A result handed back through an activity result
 * (request code 10103) carries its JSON in the extra "qq_response": onActivityResultData and
 * handleResultData pass it to onComplete, or call onCancel when there is none.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final int REQUEST_QQ = 10103;
	private static final String EXTRA_RESPONSE = "qq_response";
	private static final String LOCAL_OPENID = "qq-local-openid";
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Always returns 0. The listener has already been called before login returns, unlike the SDK,
	 * which opens QQ and answers later through the activity result.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject values = new JSONObject();
			values.put("openid", LOCAL_OPENID);
			values.put("access_token", "qq-token-" + UUID.randomUUID().toString().replace("-", ""));
			values.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
			listener.onComplete(values);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), mAppId));
		}
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			// params are ignored, so nothing is shared and every call reports success.
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		if (requestCode != REQUEST_QQ) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			handleResultData(data, listener);
		} else {
			listener.onCancel();
		}
		return true;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
		String json = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
		if (json == null) {
			listener.onCancel();
			return;
		}
		try {
			listener.onComplete(new JSONObject(json));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), json));
		}
	}
}
