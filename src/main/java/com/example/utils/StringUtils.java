/*
 * A whitespace-only string such as " " does not count as empty.
 */
package com.example.utils;

public class StringUtils {

	private StringUtils() {
	}

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
