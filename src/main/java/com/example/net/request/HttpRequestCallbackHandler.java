/*
 * Handler that turns each incoming message into a listener call carrying a status, a request tag
 * and a data string. It is bound to the main looper, so the listener always runs on the UI thread
 * whichever thread created the handler.
 */
package com.example.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程接收请求回调数据的handler
 */
public class HttpRequestCallbackHandler extends Handler {

    RequestListener mListener;

    public HttpRequestCallbackHandler(){
        super(Looper.getMainLooper());
    }

    public interface RequestListener {

        /**
         * 接收数据回调
         * @param status 成功or失败.
         * @param arg0 请求标识
         * @param obj 返回数据
         */
        public void onReceiveData(int status,int arg0, String obj);
    }

    public void setRequestHandlerListener(RequestListener lst) {
        mListener = lst;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unpacks the message the way CommRequest2 fills it: what is the status, arg1 the request
        // tag, and obj, turned into text with toString, the data.
        int status = msg.what;
        int arg01 = msg.arg1;
        String data = msg.obj.toString();

        if (mListener != null) {
            mListener.onReceiveData(status,arg01,data);
        }

    }
}
