/*
 * Performs an HTTP GET on a background thread and reports the outcome to a Handler. sendReqeust
 * first builds the full URL from the base url and the parameter map, then starts a thread that
 * runs httpConnect. Results arrive as messages: what holds the success or failure code, arg1 the
 * caller's id, and obj the body or an error text.
 */
package com.example.net.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.example.comm.Common;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CommHttpRequestGet extends Request {
	
	private String url;
	
	private Map<String, String> params;
	
	private Handler handler;
	private int id;
	
	private String http_url;
	
	public CommHttpRequestGet(int id, String url, Map<String, String> params,
			final Handler handler) {
		super(handler);
		
		this.id = id;
		this.url = url;
		this.params = params;
		this.handler = handler;
	}
	
	public void sendReqeust() {
		buildParams();
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				httpConnect();
				
			}
		}).start();
	}

	protected void buildParams() {
		http_url = url;
		
		if (params != null) {
			Iterator<String> keys = params.keySet().iterator();
			
			StringBuffer sb = new StringBuffer();
			
			while (keys.hasNext()) {
				String key = keys.next();
				String value = params.get(key);
				
				if (sb.length() > 0) {
					sb.append("&");
				}
				
				sb.append(key);
				sb.append("=");
				sb.append(Uri.encode(value));
			}
			
			if (!http_url.endsWith("?")) {
				http_url = http_url + "?";
			}
			
			http_url = http_url + sb.toString();
		}
	}

	@Override
	protected void httpConnect() {
		HttpGet http_method=new HttpGet(http_url);
		HttpClient http_client=new DefaultHttpClient();
		HttpResponse http_response;
		try {
			http_response = http_client.execute(http_method);
			if (http_response.getStatusLine().getStatusCode() == 200) {
				// The utf-8 argument is the charset used when the response does not declare one.
				String str = EntityUtils.toString(http_response.getEntity(), "utf-8");
				
				if (handler != null) {
					Message message = handler.obtainMessage();
		    		message.what = Common.HTTP_HANDLE_SUCCESS;
		    		message.arg1 = id;
		    		message.obj = str;
		    		handler.sendMessage(message);
				}
				
			} else {
				if (handler != null) {
					Message message = handler.obtainMessage();
		    		message.what = Common.HTTP_HANDLE_FAILE;
		    		message.arg1 = id;
		    		message.obj = "服务器通信异常，代码：" + http_response.getStatusLine().getStatusCode();
		    		handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			if (handler != null) {
				Message message = handler.obtainMessage();
	    		message.what = Common.HTTP_HANDLE_FAILE;
	    		message.arg1 = id;
	    		message.obj = "服务器连接失败";
	    		handler.sendMessage(message);
			}
		} finally {
			// Each call creates its own client, so its connection manager is shut down here on
			// every outcome.
			http_client.getConnectionManager().shutdown();
		}
	}
}
