/*
 * A JSONRequest configured through its constructor. The url becomes the action path, the map
 * becomes POST form pairs, and the base class's success and failure hooks become Handler messages.
 * Each message carries the success or failure code in what, the caller's tag in arg1 and the
 * response string or error text in obj, so one handler can tell several requests apart.
 */
package com.example.net.request;

import android.os.Handler;
import android.os.Message;

import com.example.comm.Common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class CommRequest2 extends JSONRequest {
    /**
     * 消息携带的参数
     */
    private int mMessageArg1;
    private String mHttpUrl;
    private Handler mHandler;
	private Class<?> rspClass;
    /**
     * http请求参数
     */
    private Map<String,String> mParams;
	
	public CommRequest2(int messageArg01, String httpUrl, Map<String,String> params, Class<?> rspClass, Handler handler) {
		super(handler);
		this.mHandler = handler;
		this.mParams = params;
		this.mHttpUrl = httpUrl;
		this.rspClass = rspClass;
		this.mMessageArg1 = messageArg01;
	}
	/**
	 * This constructor leaves rspClass null, so getResponseBean returns null for such requests.
	 */
	public CommRequest2(int messageArg01, String httpUrl, Map<String,String> reqMap, Handler handler) {
		super(handler);
		this.mHandler = handler;
        this.mParams = reqMap;
		this.mHttpUrl = httpUrl;
        this.mMessageArg1 = messageArg01;
	}

	@Override
	public String getAction() {
		return mHttpUrl;
	}

	@Override
	protected void onHttpSuccess(Object jsonObject) {
		Message message = new Message();
		message.what = Common.HTTP_HANDLE_SUCCESS;
		message.obj = jsonObject;
        message.arg1 = this.mMessageArg1;
		mHandler.sendMessage(message);
	}

	@Override
	protected void onHttpFailure(int errorCode, String why) {
		Message message = new Message();
		message.what = Common.HTTP_HANDLE_FAILE;
		message.obj = why;
        message.arg1 = this.mMessageArg1;
        mHandler.sendMessage(message);
	}

	@Override
	protected List<BasicNameValuePair> getParam() {

        List<BasicNameValuePair> params;
		if(null == mParams){
            params = null;
        }else{
            params = new ArrayList<BasicNameValuePair>();
            Set<Map.Entry<String,String>> entry = mParams.entrySet();
            Iterator<Map.Entry<String,String>> iterator = entry.iterator();

            while(iterator.hasNext()){
                Map.Entry<String,String>ens = iterator.next();
                params.add(new BasicNameValuePair(ens.getKey(),ens.getValue()));
            }
        }
		return params;
	}
	@Override
	protected Class<?> getResponseBean() {
		return rspClass;
	}

}
