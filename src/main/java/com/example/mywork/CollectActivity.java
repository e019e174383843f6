/*
 * Shows a web page in a WebView whose URL comes from a string resource. initViews sets the title
 * and enables JavaScript, zoom, plugins, DOM storage and the app cache. It also keeps link
 * navigation inside the view.
 */
package com.example.mywork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.comm.HttpPathResource;
import com.example.ui.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CollectActivity extends BaseActivity{

	private WebView wb_collect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initViews();
		bindListener();
		initDatas();
	}

	@Override
	public void initViews() {
		initTitleView(-1, 255, R.string.my_favorite, 255, -1, 0);
		wb_collect = (WebView) findViewById(R.id.wb_collect);
		
		WebSettings setting = wb_collect.getSettings();
		setting.setJavaScriptEnabled(true);//设置支持javaScript
		setting.setSupportZoom(true);
		setting.setPluginState(PluginState.ON);
		wb_collect.getSettings().setDomStorageEnabled(true);  
		wb_collect.getSettings().setAppCacheEnabled(true);
		// Returning false makes the WebView load each clicked link itself instead of passing it to
		// another app.
		wb_collect.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
		           return false;
				}
			});
		//移除 searchBoxJavaBredge_ 这个 JavaScript 接口
		wb_collect.removeJavascriptInterface("searchBoxJavaBredge_");
		//加载网页
		wb_collect.loadUrl(HttpPathResource.getPath(R.string.main_collect_url));
		wb_collect.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * bindListener and initDatas are empty, so all setup happens in initViews.
	 */
	@Override
	public void bindListener() {
		
	}

	@Override
	public void initDatas() {
		
	}

}
