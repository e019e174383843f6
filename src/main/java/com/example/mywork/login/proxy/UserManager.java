/*
 * Singleton that owns the signed-in state. The user and the reading settings live as JSON strings
 * in SharedPreManager, the user is also cached as an object, and the listeners hear of sign-in,
 * failure and sign-out. Login proxies in the same package call login and loginFailed, while
 * screens call getUser, storageUser, logout and the settings methods.
 */
package com.example.mywork.login.proxy;

import com.example.comm.Common;
import com.example.manager.comm.SharedPreManager;
import com.example.model.ReaderConfig;
import com.example.model.UserModel;
import com.example.mywork.login.IUserLoginListener;
import com.example.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user and the reading settings, kept as JSON through SharedPreManager so a
 * restart keeps them, and tells the login listeners about sign-in and sign-out.
 */
public class UserManager {

	private static final String KEY_USER = "user_model";
	private static final String KEY_READER_CONFIG = "reader_config";

	private static UserManager singleton;

	private Gson mGson = new Gson();
	/**
	 * Taken when the singleton is built, so SharedPreManager.init must have run before the first
	 * getInstance here.
	 */
	private SharedPreManager mPref = SharedPreManager.getInstance();
	private List<IUserLoginListener> mListeners = new ArrayList<IUserLoginListener>();

	/** The stored JSON that mUser was read from; a different stored value is read again. */
	private String mUserJson;
	private UserModel mUser;

	private UserManager() {
	}

	public static synchronized UserManager getInstance() {
		if (singleton == null) {
			singleton = new UserManager();
		}
		return singleton;
	}

	/**
	 * The signed-in user, or null. The same object is returned until the stored user changes, so an
	 * edit followed by storageUser() is kept.
	 */
	public UserModel getUser() {
		String json = mPref.getString(KEY_USER, "");
		// Comparing the stored string with mUserJson catches changes made elsewhere; for example,
		// logout writes an empty string, so the next call returns null.
		if (!json.equals(mUserJson)) {
			mUserJson = json;
			mUser = StringUtils.isEmpty(json) ? null : mGson.fromJson(json, UserModel.class);
		}
		return mUser;
	}

	/**
	 * Saves the current user after an edit.
	 */
	public void storageUser() {
		if (mUser != null) {
			saveUser(mUser);
		}
	}

	/**
	 * Signs the user in: stores it and tells the listeners.
	 */
	void login(ProxyMark proxyMark, UserModel user) {
		saveUser(user);
		// Listeners are walked over a copy, so one can unregister itself inside its callback.
		for (IUserLoginListener listener : new ArrayList<IUserLoginListener>(mListeners)) {
			listener.onLoginSuccess(proxyMark, user);
		}
	}

	void loginFailed(ProxyMark proxyMark, int code, String message) {
		for (IUserLoginListener listener : new ArrayList<IUserLoginListener>(mListeners)) {
			listener.onLoginFailed(proxyMark, code, message);
		}
	}

	/**
	 * Forgets the user and the reading settings, and tells the listeners.
	 */
	public void logout() {
		// Empty strings, not removals, mark the signed-out state, and getUser and getReaderConfig
		// treat empty as absent. The cached mUser stays until the next getUser sees the changed
		// string.
		mPref.setString(KEY_USER, "");
		mPref.setString(Common.LOCAL_STORAGE_USER_ID, "");
		mPref.setString(KEY_READER_CONFIG, "");
		mPref.setString(Common.USER_GRADE, "");
		for (IUserLoginListener listener : new ArrayList<IUserLoginListener>(mListeners)) {
			listener.onLogout();
		}
	}

	/**
	 * A copy of the stored reading settings, or a new empty one when none are stored. Callers store
	 * a change through setReaderConfig.
	 */
	public ReaderConfig getReaderConfig() {
		String json = mPref.getString(KEY_READER_CONFIG, "");
		return StringUtils.isEmpty(json) ? new ReaderConfig() : mGson.fromJson(json, ReaderConfig.class);
	}

	public void setReaderConfig(ReaderConfig readerConfig) {
		mPref.setString(KEY_READER_CONFIG, mGson.toJson(readerConfig));
		// The grade name is also stored on its own under USER_GRADE, and logout clears both keys.
		mPref.setString(Common.USER_GRADE, readerConfig.getGradeName());
	}

	public void registerLoginListener(IUserLoginListener listener) {
		// A listener that is already present is not added again, so it is told only once per
		// event.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterLoginListener(IUserLoginListener listener) {
		mListeners.remove(listener);
	}

	private void saveUser(UserModel user) {
		// mUserJson is set to exactly what is written, so the next getUser finds the two equal and
		// returns this object without parsing.
		mUserJson = mGson.toJson(user);
		mUser = user;
		mPref.setString(KEY_USER, mUserJson);
		// user must not be null, since its id is read here; the id is also kept under its own key
		// for code that needs only the id.
		mPref.setString(Common.LOCAL_STORAGE_USER_ID, user.getUserId());
	}
}
