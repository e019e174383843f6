/*
 * HTTP status codes shared as interface constants; TIME_OUT uses the nonstandard 520 for a
 * timeout.
 */
package com.example.server.http;

public interface HttpErrorCode {

	// 正确的返回值
	public static final int RSP_OK = 200;

	// 错误的请求
	public static final int BAD_REQUEST = 400;

	// 无访问权限
	public static final int NOT_AUTH = 401;

	// 拒绝
	public static final int FORBIDDEN = 403;

	// 超时
	public static final int TIME_OUT = 520;
}
