/*
 * Subclasses put blocking network work in httpConnect and report to the stored handler. Every
 * sendRequest call starts a new thread, so repeated calls run httpConnect again concurrently.
 */
package com.example.net.request;

import android.os.Handler;

/**
 * Base of the HTTP requests: httpConnect() does the blocking work and answers the handler;
 * sendRequest() runs it on its own thread.
 */
public abstract class Request {

	protected Handler handler;

	public Request(Handler handler) {
		this.handler = handler;
	}

	protected abstract void httpConnect();

	public void sendRequest() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				httpConnect();
			}
		}).start();
	}
}
