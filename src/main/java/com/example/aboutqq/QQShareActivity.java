/*
 * Shares content through the Tencent SDK and routes every result back through one shared listener.
 * onCreate must run first, because it creates the SDK instance and the BaseUiListener that
 * doShareToQQ and onActivityResult both use. Each share helper fills a Bundle with string keys and
 * passes it to doShareToQQ. startPickLocalImage asks for an image with request code 0, and
 * onActivityResult resolves the returned Uri to a file path through QQUtil.getPath.
 */
package com.example.aboutqq;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQShareActivity extends Activity 
{

	/**
	 * Starts at 1 and is read only in onActivityResult, where the value 5 stops the toast for a
	 * missing image path.
	 */
	private int shareType = 1;
	private int mExtraFlag = 0x00;
	/**
	 * Reused by showToast, so a new message replaces the text of the toast already on screen
	 * instead of stacking a second one.
	 */
	Toast mToast = null;

	private Tencent mTencent;
	private BaseUiListener mQQCallbackListener;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, goes to the SDK first with the shared listener,
		// so SDK callbacks reach BaseUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, mQQCallbackListener);
		// Results for request code 10103 are handed to handleResultData only when they are
		// RESULT_OK.
		if (requestCode == 10103) 
		{
			
			if (resultCode == Activity.RESULT_OK) 
			{
				Tencent.handleResultData(data, mQQCallbackListener);
			}
		} 
		else 
		{
			// For any other request, path stays null unless request code 0 comes back with
			// RESULT_OK and a data Uri. For example, a cancelled picker returns RESULT_CANCELED,
			// so path stays null and the toast shows unless shareType is 5.
			String path = null;
			if (resultCode == Activity.RESULT_OK && requestCode == 0) 
			{
				if (data != null) 
				{
					if (data.getData() != null) 
					{
						Uri uri = data.getData();
						path = QQUtil.getPath(this, uri);
					}
				}
			}
			if (path == null && shareType != 5) 
			{
				showToast("");
				
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The SDK instance is bound to the application context, not to the activity.
		mTencent = Tencent.createInstance("", getApplicationContext());
		mQQCallbackListener = new BaseUiListener();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Text share: the Bundle carries title, link, summary and app name, with req_type 1 and cflag
	 * 2.
	 */
	private void shareQQText(String title,String targetUrl,String summary,String appName,int flag){
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("appName", appName);
		params.putInt("req_type", 1);
		params.putInt("cflag", 2);
		
		doShareToQQ(params);
		
	}

	/**
	 * Same req_type 5 as shareQQImg, but the image goes under imageLocalUrl (a file path) instead
	 * of imageUrl.
	 */
	private void shareQQLocalImg(String title,String targetUrl,String summary,String localImgUrl,String appName){
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("imageLocalUrl", localImgUrl);
		params.putString("appName", appName);
		params.putInt("req_type", 5);
		params.putInt("cflag", 2);
		
		doShareToQQ(params);
	
	}
	
	private void shareQQImg(String title,String targetUrl,String summary,String imgUrl,String appName){
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", appName);
		params.putInt("req_type", 5);
		params.putInt("cflag", 2);
		
		doShareToQQ(params);
	}
	
	/**
	 * Adds audio_url next to the image URL and sets no req_type key, unlike the other helpers.
	 */
	private void shareQQAudio(String title,String targetUrl,String summary,String imgUrl,String audioUrl,String appName){
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("imageUrl", imgUrl);
		params.putString("appName", appName);
		params.putString("audio_url", audioUrl);
		params.putInt("cflag", 2);
		
		doShareToQQ(params);
		
	}

	/**
	 * All share helpers end here; results arrive on mQQCallbackListener.
	 */
	private void doShareToQQ(final Bundle params) {
		mTencent.shareToQQ(this, params, mQQCallbackListener);
	}
	
	/**
	 * onComplete casts the response to JSONObject, so any other response type throws
	 * ClassCastException. onError and onCancel do nothing.
	 */
	private class BaseUiListener implements IUiListener 
	{

		@Override
		public void onComplete(Object response) 
		{
			
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject values) 
		{
			
		}

		@Override
		public void onError(UiError e) 
		{
			
		}

		@Override
		public void onCancel() 
		{
			
		}

	}
	
	private static final void startPickLocalImage(Activity activity) 
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		else
		{
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, "local image"), 0);
	}
	
	private void showToast(String msg) 
	{
		// A new toast is made when there is none yet or the activity is finishing; otherwise the
		// existing one is reused.
		if (mToast == null || super.isFinishing())
		{
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
		else
		{
			mToast.setText(msg);
			mToast.show();
		}
		
	}
}
