/*
 * Stand-in for the QQ SDK: the listener that Tencent answers sign-in and share requests to.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
