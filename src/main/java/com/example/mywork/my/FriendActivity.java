/*
 * Shows the friend-circle web page in a WebView under a contacts title, reusing the collect
 * layout. onCreate calls initViews, which turns on JavaScript, zoom, plugins, DOM storage and app
 * cache, then loads the URL from the main_friendCircle_url resource. bindListener and initDatas
 * are empty, so the screen has no native state or listeners of its own.
 */
package com.example.mywork.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.comm.HttpPathResource;
import com.example.mywork.R;
import com.example.ui.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class FriendActivity extends BaseActivity {
	private WebView wb_collect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// 初始化
		initViews();
		bindListener();
		initDatas();
		
		
	}
	//初始化视图
		@Override
		public void initViews() {
			initTitleView(-1, 255, R.string.contacts,
					255, -1, 0);
			wb_collect=(WebView) findViewById(R.id.wb_collect);
			WebSettings setting=wb_collect.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setSupportZoom(true);
			setting.setPluginState(WebSettings.PluginState.ON);
			wb_collect.getSettings().setDomStorageEnabled(true);
			wb_collect.getSettings().setAppCacheEnabled(true);
			wb_collect.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// False lets the WebView follow every link itself, staying inside this screen.
					return false;
				}
			});
			wb_collect.loadUrl(HttpPathResource.getPath(R.string.main_friendCircle_url));
			wb_collect.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			   
		}
		
		@Override
		public void bindListener() {
			
		}
		@Override
		public void initDatas() {
			
		}

	
	
}
