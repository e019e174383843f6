/*
 * Shows the user's saved items as a web page in a WebView and bridges that page back to native
 * screens. initViews sets up the WebView, routes link clicks by host, and registers a JavaScript
 * object named jsObj. That object's two methods open the music or movie screen for a given id, or
 * the login screen when no user id is stored. Link routing and the initial load both derive from
 * the same collect URL resource, so changing that resource moves both together.
 */
package com.example.mywork.my;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.comm.HttpPathResource;
import com.example.manager.comm.SharedPreManager;
import com.example.mywork.R;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.movie.MoviePlayerActivty;
import com.example.mywork.music.MusicActivity;
import com.example.ui.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class CollectActivity extends BaseActivity{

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
		initTitleView(-1, 255, R.string.my_favorite,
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
				return false;
			}
		});
		// Handles link clicks: http or https links on the collect page's host reload inside this
		// WebView, and anything else is handed to another app through ACTION_VIEW. Returning true
		// means the WebView never navigates on its own here.
		wb_collect.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 本站链接在当前WebView中打开，其他链接交给外部浏览器
				if (isCollectSiteUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				super.onFormResubmission(view, dontResend, resend);
			}
			// 页面加载完毕
			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);	
			}
		});	
		//jsObj为接口名称，js调用时也使用这个名称 
		wb_collect.addJavascriptInterface(getHtmlObject(),"jsObj");
		
		wb_collect.loadUrl(HttpPathResource.getPath(R.string.main_collect_url));
		wb_collect.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		   
	}

	/**
	 * True only for http or https URLs whose host equals the collect URL's host, ignoring case;
	 * null, other schemes or other hosts give false. For example, a mailto link or an https link
	 * to another domain returns false and opens externally.
	 */
	private boolean isCollectSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		String baseHost = Uri.parse(HttpPathResource.getPath(R.string.main_collect_url)).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(target.getHost());
	}
	
	
	 
	/**
	 * Builds the object exposed to the page, whose script calls jsObj.bianting(id) or
	 * jsObj.videoPlayer(id); these calls arrive on a WebView thread, not the UI thread. Both read
	 * the stored userId: a non-empty id opens the player screen with the given id as an extra, and
	 * an empty one opens login instead.
	 */
	private Object getHtmlObject(){
		Object insertObj = new Object(){
			//js就是通过bianting这个方法来调用android的方法 
		@JavascriptInterface
		public void bianting(String bookTextId) {
		System.out.println("bookTextId"+bookTextId); 
		String id= SharedPreManager.getInstance().getString("userId", "");
		System.out.println("id======="+id);
		if(id!=null&&!"".equals(id)) {
		Intent intent = new Intent(CollectActivity.this,MusicActivity.class);
		intent.putExtra("bookTextId", bookTextId);
		startActivity(intent);
		}
		else {
			Intent intent = new Intent(CollectActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		}
		@JavascriptInterface
		public void videoPlayer(String videoId) {
			System.out.println("videoId="+videoId); 
			String id= SharedPreManager.getInstance().getString("userId", "");
			System.out.println("id======="+id);
			if(id!=null&&!"".equals(id)) {
			Intent intent = new Intent(CollectActivity.this,MoviePlayerActivty.class);
			intent.putExtra("videoId", videoId);
			startActivity(intent);
			}
			else {
				Toast.makeText(CollectActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(CollectActivity.this,LoginActivity.class);
				intent.putExtra("videoPlayer", "videoPlayer");
				startActivity(intent);
			}
		}
		};
	return insertObj;
	}
}
