/*
 * Wraps one private preferences file behind a lazily made singleton, with typed reads that fall
 * back to a default and writes that commit at once.
 */
package com.example.manager.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. init must run first (MyApplication does).
 */
public class SharedPreManager extends BaseManager {

	private static final String PREF_NAME = "mywork_pref";

	private static SharedPreManager singleton;

	/**
	 * Set only by init, and every accessor below reads it, so any of them throws a
	 * NullPointerException if called before init.
	 */
	private SharedPreferences mPref;

	public static synchronized SharedPreManager getInstance() {
		if (singleton == null) {
			singleton = new SharedPreManager();
		}
		return singleton;
	}

	@Override
	public void init(Context context) {
		super.init(context);
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously, so the value is saved to the file by the time the call
		// returns.
		mPref.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}

	public void clear() {
		mPref.edit().clear().commit();
	}
}
