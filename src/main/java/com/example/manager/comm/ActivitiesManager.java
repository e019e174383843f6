/*
 * Keeps one app-wide record of the open activities, so any code can reach the top screen or close
 * them all at once.
 */
package com.example.manager.comm;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the live activities; BaseActivity pushes in onCreate and pops in onDestroy.
 */
public class ActivitiesManager {

	/**
	 * Created lazily on the first getInstance.
	 */
	private static ActivitiesManager singleton;

	private Stack<Activity> mActivityStack = new Stack<Activity>();

	private ActivitiesManager() {
	}

	public static synchronized ActivitiesManager getInstance() {
		if (singleton == null) {
			singleton = new ActivitiesManager();
		}
		return singleton;
	}

	public void pushActivity(Activity activity) {
		mActivityStack.push(activity);
	}

	public void popActivity(Activity activity) {
		// Uses remove rather than pop, so an activity destroyed out of order is taken out wherever
		// it sits; an untracked activity is ignored.
		mActivityStack.remove(activity);
	}

	/**
	 * Finishes every tracked activity and empties the stack.
	 */
	public void popAllActivity() {
		// Works on a copy and clears the stack first, so the popActivity calls that follow from
		// each finish find nothing to change and cannot disturb this loop.
		List<Activity> activities = new ArrayList<Activity>(mActivityStack);
		mActivityStack.clear();
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped, so finish is not called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * The top of the stack, or null when it is empty.
	 */
	public Activity currentActivity() {
		return mActivityStack.isEmpty() ? null : mActivityStack.peek();
	}
}
