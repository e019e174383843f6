/*
 * A JSONRequest whose hooks are all empty: it supplies no action path, no parameters and no
 * response class, and it ignores both success and failure results.
 */
package com.example.net.request;

import android.os.Handler;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CommRequestGet extends JSONRequest {
	
	public CommRequestGet(Handler handler) {
		super(handler);
	}

	@Override
	public String getAction() {
		return null;
	}

	@Override
	protected void onHttpSuccess(Object resObj) {

	}

	@Override
	protected void onHttpFailure(int errorCode, String why) {
		
	}

	@Override
	protected List<BasicNameValuePair> getParam() {
		return null;
	}
	
	@Override
	protected Class<?> getResponseBean() {
		return null;
	}

}
