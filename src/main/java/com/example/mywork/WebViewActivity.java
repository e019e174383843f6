/*
 * Shows a web page in a WebView and lets the page's script drive the screen through the "jsObj"
 * bridge. Through it the script can set the top-right button's text, script or link, open the
 * music or video screen, or ask for login. Navigation is split by mNoFilterUrlList: a URL
 * containing any listed entry loads in place, and any other is handed to a new instance of this
 * activity. The bridge methods only store values and post view changes to the UI thread, and
 * onClick later reads those stored values.
 */
package com.example.mywork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.model.UserModel;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.movie.MoviePlayerActivty;
import com.example.mywork.music.MusicActivity;
import com.example.mywork.view.HorizontalProgressBar;
import com.example.ui.base.BaseActivity;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the URL to load; a new instance of this activity is started with it for
     * every URL that matches no entry in mNoFilterUrlList.
     */
    public static final String REDIRECT_URL = "redirect_url";

    WebView mWebView;

    Button  btn_topRight;

    HorizontalProgressBar mProgressBar;

    TextView txt_title;

    UserManager mUserManager = UserManager.getInstance();

    /**
     * Substrings that let a URL load inside this WebView. The list is copy-on-write because the
     * bridge methods add to it from the JavaScript thread while shouldOverrideUrlLoading iterates
     * it on the UI thread.
     */
    List<String> mNoFilterUrlList = new CopyOnWriteArrayList<>();

    /**
     * Link the page sets for the top-right button. onClick loads it only when mTopRightJS is
     * empty, and onPageFinished hides the button once a loaded URL ends with it.
     */
    String mTopRightUrl;

    /**
     * Script the page sets for the top-right button; a click runs it in preference to
     * mTopRightUrl.
     */
    String mTopRightJS;

    boolean mShowTopRightButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String redirectUrl = getIntent().getStringExtra(REDIRECT_URL);
        // The start URL becomes the list's first entry, so a new instance started for an unmatched
        // URL loads that URL in place instead of spawning yet another screen.
        mNoFilterUrlList.add(redirectUrl);

        mWebView = (WebView) findViewById(R.id.webview);
        btn_topRight = (Button) findViewById(R.id.btn_top_right);
        mProgressBar = (HorizontalProgressBar) findViewById(R.id.progress_bar);
        txt_title = (TextView) findViewById(R.id.txt_top_title);
        findViewById(R.id.btn_top_back).setOnClickListener(this);

        WebSettings setting = mWebView.getSettings();

        setting.setJavaScriptCanOpenWindowsAutomatically(true);

        setting.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setWebChromeClient(new MyWebChromeClient());

        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setAppCacheEnabled(true);
        // Exposes the public @JavascriptInterface methods below to page script under the name
        // jsObj, which works only because JavaScript is enabled above.
        mWebView.addJavascriptInterface(this, "jsObj");

        if (!StringUtils.isEmpty(redirectUrl)) {
            mWebView.loadUrl(redirectUrl);
            txt_title.setText("");
            Loger.d("redirect url - >", redirectUrl);
        }
        // Keywords from resources extend the in-place list after the start URL.
        String[] noFilterKeyWords = getResources().getStringArray(
                R.array.no_filter_keywords);

        if (noFilterKeyWords != null) {
            for (String key : noFilterKeyWords) {
                mNoFilterUrlList.add(key);
            }
        }

    }

    @JavascriptInterface
    public void setTopBarRightClickLink(final String linkUrl) {

        Loger.d("setTopBarRightClickLink -> ", mNoFilterUrlList);
        // Adding the link to the list keeps navigation to any URL containing it in this WebView
        // instead of opening a new screen.
        mTopRightUrl = linkUrl;
        mNoFilterUrlList.add(linkUrl);

        // Bridge calls arrive on a WebView background thread, so the button is changed only on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_topRight.setVisibility(View.VISIBLE);
                btn_topRight.setOnClickListener(WebViewActivity.this);
            }
        });
    }

    @JavascriptInterface
    public void setTopBarRightText(final String title, String javascript) {
        Loger.d("setTopBarRightText title:", title, "javascript:", javascript);
        mTopRightJS = javascript;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_topRight.setText(title);
                btn_topRight.setVisibility(View.VISIBLE);
                btn_topRight.setOnClickListener(WebViewActivity.this);
                btn_topRight.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });
    }

    @JavascriptInterface
    public void bianting(String bookTextId) {
        Loger.d("bianting bookTextId =>", bookTextId);
        // The player opens only for a logged-in user; otherwise loginIntercept has already shown
        // the login screen.
        boolean loginIntercept = loginIntercept();
        if (!loginIntercept) {
            Intent intent = new Intent(this, MusicActivity.class);
            intent.putExtra("bookTextId", bookTextId);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void videoPlayer(String videoId) {
        Loger.d("videoPlayer videoId=", videoId);
        boolean loginIntercept = loginIntercept();
        if (!loginIntercept) {
            Intent intent = new Intent(this, MoviePlayerActivty.class);
            intent.putExtra("videoId", videoId);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void switchLogin() {
        Loger.d("switchLogin");
        // The result is ignored: with no user this opens the login screen, and with a user it does
        // nothing.
        loginIntercept();
    }

    /**
     * Opens the login screen when no user is logged in.
     *
     * @return true if the user was not logged in
     */
    private boolean loginIntercept() {
        UserModel user = mUserManager.getUser();
        Loger.d("user_id=>", user != null ? user.getUserId() : " \u6ca1\u6709\u767b\u5f55");
        if (user == null) {
            ToastUtil.show("\u4f60\u8fd8\u6ca1\u6709\u767b\u5f55");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_back:
                finish();
                return;
            case R.id.btn_top_right:
                // The page's script, else its link (opened here); with neither it closes the page.
                if (!StringUtils.isEmpty(mTopRightJS)) {
                    mWebView.loadUrl("javascript:" + mTopRightJS);
                } else if (!StringUtils.isEmpty(mTopRightUrl)) {
                    mWebView.loadUrl(mTopRightUrl);
                } else {
                    finish();
                }
                return;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Pause the page's jPlayer before the activity goes away
        mWebView.loadUrl("javascript:$('#jquery_jplayer_1').jPlayer('pause');");
        super.onDestroy();
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress runs from 0 to 100. The bar is hidden at 100 and shown again by
            // onPageStarted for the next load.
            mProgressBar.setProgressValue(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles that contain the current host name are blanked, so the bar shows nothing
            // rather than the host.
            String host = Uri.parse(mWebView.getUrl()).getHost();
            if (!StringUtils.isEmpty(host) && title.indexOf(host) > -1) {
                title = "";
            }

            // Long titles are cut to fit one line. A 25-character title keeps its first 17
            // characters plus a two-character suffix, 19 in all, while a title of exactly 20
            // characters is kept whole.
            if (!StringUtils.isEmpty(title) && title.length() > 20) {
                title = title.substring(0, 17);
                title += "\u2026\u2026";
            }

            txt_title.setSingleLine(true);
            txt_title.setText(title);
        }

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // URLs matching no whitelisted key are opened in a new WebViewActivity
            Intent intent = null;
            for (String key : mNoFilterUrlList) {
                if (url.contains(key)) {
                    Loger.d(WebViewActivity.this.getClass().getSimpleName(),
                            "load -> ", url);
                    // The default result lets this WebView load the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            // Any other URL opens in a new instance of this activity, whose list starts with this
            // URL. Returning true stops this WebView from loading it.
            intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            intent.putExtra(REDIRECT_URL, url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The title shows a loading text until onReceivedTitle replaces it, and the wait
            // dialog opened here is closed in onPageFinished.
            txt_title.setText("\u52a0\u8f7d\u4e2d\u2026\u2026");
            mProgressBar.setVisibility(View.VISIBLE);
            showWaitDialog("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissWaitDialog();
            if (!StringUtils.isEmpty(mTopRightUrl)) {
                // Once the page the button links to has finished loading, the button that leads
                // there is hidden.
                if (url.endsWith(mTopRightUrl)) {
                    btn_topRight.setVisibility(View.GONE);
                }
            }
        }
    }
}
