/*
 * Starts the analytics SDK on the main thread one delay after the call, so its start adds no time
 * to creating the first screen.
 */
package app.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.comm.Common;
import com.umeng.analytics.MobclickAgent;

/**
 * Starts the analytics SDK shortly after the first screen opens, so it does not slow the start.
 */
public class SdkInitializer {

	private static final long START_DELAY_MILLIS = 1000;

	private SdkInitializer() {
	}

	public static void startWithDelay(Activity activity) {
		// The delayed task keeps only the application context, so the activity can be destroyed
		// before the delay ends without being held by it.
		final Context appContext = activity.getApplicationContext();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.init(appContext, Common.UMENG_ANALYTICS_APP_KEY);
			}
		}, START_DELAY_MILLIS);
	}
}
