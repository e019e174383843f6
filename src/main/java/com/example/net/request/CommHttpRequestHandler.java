/*
 * Handler that closes the owning activity's wait dialog on every message it receives, then passes
 * the message on to the registered listener, if any.
 */
package com.example.net.request;

import android.os.Handler;
import android.os.Message;

import com.example.ui.base.BaseActivity;

public class CommHttpRequestHandler extends Handler {
	
	RequestListener mListener;

	private BaseActivity mContext;
	
	public CommHttpRequestHandler(BaseActivity context) {
		mContext = context;
	}

	public interface RequestListener {
		
		public void onReceiveMessage(Message msg);
	}
	
	public void setRequestHandlerListener(RequestListener lst) {
		mListener = lst;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		mContext.dismissWaitDialog();
		
		if (mListener != null) {
			mListener.onReceiveMessage(msg);
		}

	}
}
