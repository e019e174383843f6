/*
 * Stand-in for the Umeng analytics SDK: records nothing remotely, only logs each call the app
 * makes (tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	/** Starts the analytics with the app key (for the app's SDK start-up). */
	public static void init(Context context, String appKey) {
		Log.i(TAG, "init appKey=" + appKey);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onProfileSignIn(String provider, String userId) {
		Log.i(TAG, "onProfileSignIn " + provider + " " + userId);
	}

	public static void onProfileSignOff() {
		Log.i(TAG, "onProfileSignOff");
	}
}
