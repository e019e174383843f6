/*
 * Template for form-encoded POST requests with JSON replies. Subclasses supply the action path,
 * the parameters, and success and failure hooks. httpConnect fetches the parameters, joins the
 * path to the server address and calls methodPost, which sends the request and routes the reply
 * through jsonToObjectOrArray. Every failure is reported with error code 1 and a text, and each
 * hook is called on the thread running httpConnect.
 */
package com.example.net.request;

import android.os.Handler;

import com.example.comm.HttpPathResource;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class JSONRequest extends Request {

    private List<BasicNameValuePair> param;

	public JSONRequest(Handler handler) {
		super(handler);
	}

	public abstract String getAction();
	protected abstract void onHttpSuccess(Object resObj);
	protected abstract void onHttpFailure(int errorCode, String why);
	protected abstract List<BasicNameValuePair> getParam();
	protected abstract Class<?> getResponseBean();

	
	@Override
	protected void httpConnect() {
		// The list is kept in a field because methodPost decides on the request body from this
		// field, which on this path is the same list it receives as parameters.
		param = getParam();

		String uriAPI = HttpPathResource.SERVER_ADDRESS + getAction();

        Loger.d("JSONRequest url ->", uriAPI);

		methodPost(uriAPI, param);
	}

    /**
     * http请求
     * @param URL
     * @param parameters
     */
    public void methodPost(String URL, List<BasicNameValuePair> parameters) {
        HttpClient client = new DefaultHttpClient();
        // 创建HttpPost，设置URL，并执行
        HttpPost request = new HttpPost(URL);
        try {
            if(param!=null){
                UrlEncodedFormEntity encodedForm = new UrlEncodedFormEntity(
                        parameters, "UTF-8");
                request.setEntity(encodedForm);
            }

            HttpResponse response = client.execute(request);

            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity httpEntity = response.getEntity();
                if(null == httpEntity){
                    Loger.d("服务器返回数据 null");

                    // A 200 reply without an entity counts as a failure rather than an empty
                    // success.
                    onHttpFailure(1,"服务器返回 null");
                }else{
                    String result = EntityUtils.toString(httpEntity);

                    Loger.d("JSONRequest result ->", result);

                    jsonToObjectOrArray(result);
                }
            } else {
                 onHttpFailure(1, "出问题了");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            onHttpFailure(1, "服务器连接失败");
        } catch (IOException e) {
            e.printStackTrace();
            onHttpFailure(1, "服务器连接失败");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

	private void jsonToObjectOrArray(String jsonString){
		// Outcome by resCode: when JsonUtil.getString returns null, the raw string goes to
		// onHttpSuccess; "0" also means success; any other number calls onHttpFailure, for example
		// {"resCode":"3","resMessage":"x"} gives onHttpFailure(1, "x").
		String resCode = JsonUtil.getString(jsonString, "resCode");
		
		if (resCode == null) {
			onHttpSuccess(jsonString);
		} else {
			int value = Integer.valueOf(resCode);
			String resMessage = JsonUtil.getString(jsonString, "resMessage");
			
			if (value == 0) {
				onHttpSuccess(jsonString);
			} else {
				onHttpFailure(1, resMessage);
			}
		}
	}
}
