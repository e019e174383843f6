/*
 * Shows the learning-centre web page in a WebView and keeps it in step with the user's login
 * state. The home URL is a configured path plus an appUpdate query built from the app version.
 * Only that exact URL loads in place; any other link, a scanned QR result or the search button
 * opens WebViewActivity. Login and logout callbacks write userId into the page's localStorage and
 * set a flag so onResume reloads once. Load errors swap in a no-network layout until a later load
 * finishes without error, and page script can ask for an http(s) link to open in a browser through
 * the "jsObj" bridge.
 */
package com.example.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.comm.HttpPathResource;
import com.example.model.UserModel;
import com.example.mywork.MyApplication;
import com.example.mywork.WebViewActivity;
import com.example.mywork.login.IUserLoginListener;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseFragment;
import com.example.utils.Loger;
import com.example.utils.ToastUtil;
import com.mining.app.zxing.MipcaActivityCapture;
import com.example.mywork.R;

import org.json.JSONObject;

/**
 * 名称：LearnFragment对应菜单学习中心的内容Fragment
 */
@SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
public class LearnFragment extends BaseFragment implements View.OnClickListener, IUserLoginListener {

    // Request code passed to the scanner so onActivityResult can recognise its result.
    private static final int SCANNING_REQUEST_CODE = 1;
    private View mRootView;
    private WebView mWebView;
    private View mNoWifiView;
    private String mHomePageUrl;
    // Set by the login and logout callbacks and cleared by onResume, so the page reloads exactly
    // once after the user's state changes.
    private boolean mWebViewReload = false;
    // Makes onActivityCreated set up the WebView and load the home page only once per fragment
    // instance, because the root view is kept and reused across view recreations.
    private boolean mViewInitialPassed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and then reused, and the login listener is registered
        // only on this first inflation, so it is never registered twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.learn_fragment_layout, null);
            UserManager.getInstance().registerLoginListener(this);
        }
        // A reused root view may still be attached to the container it was last returned to, so
        // that old parent's children are removed before the view is handed back.
        ViewParent parent = mRootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        return mRootView;
    }

    @Override
    public void onLoginSuccess(ProxyMark type, UserModel model) {
        // JSONObject.quote wraps the id in double quotes and escapes it, so an id ab"c becomes the
        // JS literal "ab\"c". This callback relies on onActivityCreated having already set
        // mWebView.
        String js = "(function(){localStorage.userId = " + JSONObject.quote(model.getUserId()) + "})()";
        mWebView.loadUrl("javascript:" + js);
        // The page reload is deferred to onResume rather than done here.
        mWebViewReload = true;
    }

    @Override
    public void onLoginFailed(ProxyMark type, int code, String msg) {
    }

    @Override
    public void onLogout() {
        // Logging out stores an empty string as userId in the page's localStorage.
        String JS = "(function(){localStorage.userId =''})()";
        mWebView.loadUrl("javascript:" + JS);
        mWebViewReload = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mViewInitialPassed) {
            mNoWifiView = getActivity().findViewById(R.id.layout_noWifi);
            // A version of 2.1.0 becomes 2_1_0, giving a home URL of the configured path followed
            // by ?appUpdate=2_1_0.
            String version = MyApplication.getInstance().getVersion().replace(".", "_");
            mHomePageUrl = HttpPathResource.getPath(R.string.main_leanr_url);
            mHomePageUrl += "?appUpdate=" + version;
            getActivity().findViewById(R.id.btn_reload).setOnClickListener(this);
            getActivity().findViewById(R.id.btn_top_scan).setOnClickListener(this);
            getActivity().findViewById(R.id.btn_top_search).setOnClickListener(this);
            // These views are found through the activity rather than mRootView, so they must
            // already be in the activity's view hierarchy when this runs.
            mWebView = (WebView) getActivity().findViewById(R.id.webview_learn);
            WebSettings setting = mWebView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setSupportZoom(true);
            // DOM storage is needed for the localStorage writes made by the login and logout
            // callbacks.
            setting.setDomStorageEnabled(true);
            setting.setAppCacheEnabled(true);
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.loadUrl(mHomePageUrl);
            // Exposes this fragment's @JavascriptInterface methods to page script under the name
            // jsObj; openInBroswer is the only such method.
            mWebView.addJavascriptInterface(LearnFragment.this, "jsObj");
            mViewInitialPassed = true;
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        // Counts errors since the last page start; onPageFinished only restores the WebView when
        // the count is still zero.
        int error = 0;

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the WebView and shows the no-network layout, which holds the reload button.
            mNoWifiView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            ToastUtil.show("网络连接失败");
            error++;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself.
            boolean bIntercepted = true;
            Loger.d("loading url =>", url);

            // Only an exact match with the home URL, including its appUpdate query, stays in this
            // WebView. A different URL, even the same page with another query, is opened in
            // WebViewActivity and blocked here.
            if (mHomePageUrl.equals(url)) {
                bIntercepted = super.shouldOverrideUrlLoading(view, url);
            } else {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("redirect_url", url);
                startActivity(i);

            }

            return bIntercepted;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            // After the default handling, the WebView navigates back to the home page.
            mWebView.loadUrl(mHomePageUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resetting the count here means a later load that succeeds clears an earlier failure.
            error = 0;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Closes the wait dialog that the reload button shows.
            dismissWaitDialog();
            if (error < 1) {
                mNoWifiView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

        }

    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The scanner returns its text under the "result" extra, and that text is
                    // passed on unchanged as the URL to open.
                    Bundle bundle = data.getExtras();

                    String result = bundle.getString("result");
                    Loger.d("scan result url->", result);
                    String url = result;
                    Loger.d("scan redirect url ->", url);
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("redirect_url", url);
                    startActivity(i);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_scan:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                // Requests the scanner activity with FLAG_ACTIVITY_CLEAR_TOP, and its result comes
                // back under SCANNING_REQUEST_CODE.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
                break;
            case R.id.btn_top_search:
                Intent searchIntent = new Intent(getActivity(), WebViewActivity.class);
                searchIntent.putExtra("redirect_url", HttpPathResource.getPath(R.string.main_search));
                startActivity(searchIntent);
                break;

            case R.id.btn_reload:
                // The wait dialog shown here is dismissed in onPageFinished.
                showWaitDialog(R.string.common_requesting);
                mWebView.reload();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the page once after a login or logout that happened while the fragment was away.
        if (mWebViewReload) {
            mWebView.reload();
            mWebViewReload = false;
        }
    }

    // Called from page script on a WebView binder thread, not the UI thread.
    @JavascriptInterface
    public void openInBroswer(String url) {
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only http and https are accepted, so a tel: or javascript: URL is dropped. A string with
        // no scheme is also dropped, because equalsIgnoreCase(null) returns false.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(uri);
        // This targets that browser activity directly instead of letting the system choose a
        // handler, unless the device lacks it.
        intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the component makes the intent implicit, so the system picks any browsable
            // handler for the URL.
            intent.setComponent(null);
            startActivity(intent);
        }
    }
}
