/*
 * Static helpers for a request signature, a mobile-number check and WebView cache removal.
 * getSignature copies the params into a TreeMap, so the signed string depends only on the keys and
 * values, not on the caller's map order.
 */
package com.example.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Util {

	private Util() {
	}

	/**
	 * MD5 hex of the pairs sorted by key as "k1=v1&k2=v2", followed by the key.
	 */
	public static String getSignature(Map<String, String> params, String key) throws IOException {
		StringBuilder sb = new StringBuilder();
		// A TreeMap sorts keys by natural String order and rejects a null key.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		// The key is appended with no separator. For example, {b=2, a=1} with key "k" signs
		// "a=1&b=2k".
		sb.append(key);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
			// BigInteger drops leading zero bytes, so the %032x pad keeps the hex string 32
			// characters long.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so "13800000000" passes while "+8613800000000"
		// and "1380000000" fail.
		return mobiles != null && mobiles.matches("1\\d{10}");
	}

	/**
	 * Deletes the WebView's databases and its cache folders.
	 */
	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		deleteFile(new File(context.getCacheDir(), "webviewCache"));
		deleteFile(new File(context.getCacheDir(), "webviewCacheChromium"));
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. listFiles
	 * returns null on an I/O error, and that case is skipped.
	 */
	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		if (file.exists()) {
			// The result of delete is ignored, so a file that cannot be removed is left without
			// any error.
			file.delete();
		}
	}
}
