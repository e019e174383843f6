/*
 * Stand-in for the WeChat SDK: the base of the answers WeChat gives through
 * IWXAPIEventHandler.onResp; errCode is one of ErrCode.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * The WeChat SDK numbers these differently: ERR_USER_CANCEL is -2 there and
		 * ERR_AUTH_DENIED is -4.
		 */
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{errCode=" + errCode + "}";
	}
}
