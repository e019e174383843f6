/*
 * Checks the app's web screens under Robolectric by reading what the shadows recorded: each
 * WebView's last loaded URL, its reload count and registered clients, and the next activity a
 * screen started. Page events are driven by calling the WebViewClient and WebChromeClient
 * directly. Script calls are made by invoking the bridge registered as jsObj through reflection,
 * so no page is actually loaded.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.comm.HttpPathResource;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.movie.MoviePlayerActivty;
import com.example.mywork.music.MusicActivity;
import com.example.mywork.my.CollectActivity;
import com.example.mywork.my.FriendActivity;
import com.example.mywork.my.InviteFriendActivity;
import com.example.mywork.my.WonderfulActivitiesActivity;
import com.mining.app.zxing.MipcaActivityCapture;

/** The learning site's pages: learn home, scan, WebViewActivity and the my-center pages. */
public class WebPagesTest extends AppTestCase {

    /**
     * Each site page is SERVER_ADDRESS plus study-manager/page/ plus the file name. The assertions
     * compare whole URL strings, so this prefix must match what the app builds.
     */
    private static String page(String name) {
        return HttpPathResource.SERVER_ADDRESS + "study-manager/page/" + name;
    }

    private static WebView web(Activity activity, int id) {
        return (WebView) activity.findViewById(id);
    }

    /**
     * setup() takes the activity through create, start, resume and becoming visible, and idle()
     * from the base class runs before any check.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Signs the user in as the login screen does. */
    private static void signIn(Activity activity) {
        // A fixed number and password go to the default proxy's login. The idle() after it runs
        // before callers check what the sign-in changed.
        LoginProxyConnector.register(ProxyMark.Default, activity).startLogin("13800000000", "123456");
        idle();
    }

    /** Calls the bridge as the page's script would: only @JavascriptInterface methods are seen. */
    private static void js(WebView web, String name, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        // Android exposes only @JavascriptInterface methods to a page, so requiring the annotation
        // makes an unannotated method fail here as it would in the page. getMethods lists public
        // methods, inherited ones included, and the first name match is taken, so overloads are
        // not told apart.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                // Needed when the bridge's class itself is not public, which would otherwise block
                // the reflective call.
                m.setAccessible(true);
                // The String array becomes the whole argument list, so the number of strings must
                // equal the method's parameter count: none for switchLogin, two for
                // setTopBarRightText. An exception inside the bridge arrives wrapped in
                // InvocationTargetException.
                m.invoke(bridge, (Object[]) args);
                return;
            }
        }
        throw new AssertionError("jsObj." + name + " is not open to the page");
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so repeated calls
        // check successive starts. When nothing was started it gives null, and this helper then
        // throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static WebViewActivity webPage(String url) {
        Intent intent = new Intent().putExtra(WebViewActivity.REDIRECT_URL, url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void learnHomeLoadsFollowsLinksAndShowsLoadErrors() {
        MainActivity main = main();
        WebView web = web(main, R.id.webview_learn);
        // The version goes in with its dots made underscores, e.g. 1.2.0 gives ?appUpdate=1_2_0.
        String home = page("learn.html") + "?appUpdate=" + MyApplication.getInstance().getVersion().replace(".", "_");
        assertEquals(home, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false leaves the URL to this WebView, and true means the client handled it. The home
        // page stays here, while another site page opens a new WebViewActivity that must load
        // exactly that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, home));
        assertTrue(client.shouldOverrideUrlLoading(web, page("search.html")));
        WebViewActivity search = next(main, WebViewActivity.class);
        assertEquals(page("search.html"), shadowOf(web(search, R.id.webview)).getLastLoadedUrl());

        View noWifi = main.findViewById(R.id.layout_noWifi);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", home);
        assertEquals(View.VISIBLE, noWifi.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // The reload shows a dialog and reloads once. Only the finished load of the home page
        // hides the dialog and swaps the no-network layout back for the WebView.
        main.findViewById(R.id.btn_reload).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        client.onPageStarted(web, home, null);
        client.onPageFinished(web, home);
        assertEquals(View.GONE, noWifi.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        main.findViewById(R.id.btn_top_search).performClick();
        assertEquals(page("search.html"), started(main, WebViewActivity.class).getStringExtra("redirect_url"));
    }

    @Test
    public void learnHomeTellsThePageOfSignInAndOut() {
        // The controller is kept so the test can drive pause and resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        WebView web = web(controller.get(), R.id.webview_learn);
        signIn(controller.get());
        // Sign-in reaches the page as a javascript: URL that writes the user id, here 1, into the
        // page's localStorage.
        assertEquals("javascript:(function(){localStorage.userId = \"1\"})()", shadowOf(web).getLastLoadedUrl());
        // The first resume after the sign-in reloads once, and the second, with nothing changed in
        // between, does not. The reload follows a change of sign-in state, not every resume.
        controller.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        controller.pause().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Logout writes an empty userId the same way, and the next resume reloads again, making 2.
        UserManager.getInstance().logout();
        assertEquals("javascript:(function(){localStorage.userId =''})()", shadowOf(web).getLastLoadedUrl());
        controller.pause().resume();
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void learnHomeOpensOnlyHttpLinksInTheBrowser() throws Exception {
        MainActivity main = main();
        WebView web = web(main, R.id.webview_learn);
        // A link is opened by starting an ACTION_VIEW intent whose data is the link itself.
        js(web, "openInBroswer", "https://www.example.org/");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/", browser.getDataString());
        // Only http and https links are passed on: another scheme, a javascript: URL or a bare
        // host name starts nothing. The link is the assertion's message when it fails.
        for (String other : new String[] { "ftp://www.example.org/", "javascript:alert(1)", "www.example.org" }) {
            js(web, "openInBroswer", other);
            assertNull(other, shadowOf(main).getNextStartedActivity());
        }

        // A device without that stock browser: the browser it has opens the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName installed = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(installed);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(installed, links);
        js(web, "openInBroswer", "https://www.example.org/");
        assertEquals("https://www.example.org/", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void scanOpensTheScannedPage() {
        MainActivity main = main();
        main.findViewById(R.id.btn_top_scan).performClick();
        // The scanner is started for a result, so it sits in the for-result queue. receiveResult
        // later uses that same intent to find the request code main used.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        String scanned = page("activities.html");
        // The result code and data forwarded to main are what the capture activity set while being
        // set up from the scan intent plus the result extra. Main must then open that URL in a
        // WebViewActivity.
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class,
                new Intent(scan).putExtra("result", scanned)).setup().get();
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        WebViewActivity opened = next(main, WebViewActivity.class);
        assertEquals(scanned, shadowOf(web(opened, R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void webViewActivityShowsThePageAndItsLinks() throws Exception {
        WebViewActivity activity = webPage(page("learn.html"));
        WebView web = web(activity, R.id.webview);
        assertEquals(page("learn.html"), shadowOf(web).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View progress = activity.findViewById(R.id.progress_bar);
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        chrome.onReceivedTitle(web, "学习");
        assertEquals("学习", ((TextView) activity.findViewById(R.id.txt_top_title)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Unlike on the learn home, a site page stays in this WebView (false) and an outside link
        // opens another WebViewActivity (true).
        assertFalse(client.shouldOverrideUrlLoading(web, page("search.html")));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/"));
        WebViewActivity other = next(activity, WebViewActivity.class);
        assertEquals("https://www.example.org/", shadowOf(web(other, R.id.webview)).getLastLoadedUrl());
        // The top-right button does what the page gave it: a link, opened here, or a script.
        js(web(other, R.id.webview), "setTopBarRightClickLink", page("search.html"));
        other.findViewById(R.id.btn_top_right).performClick();
        assertEquals(page("search.html"), shadowOf(web(other, R.id.webview)).getLastLoadedUrl());
        assertFalse(other.isFinishing());
        // The second argument is a script: the click loads javascript: followed by it, e.g. next()
        // gives javascript:next(), and the screen stays open.
        js(web, "setTopBarRightText", "下一步", "next()");
        activity.findViewById(R.id.btn_top_right).performClick();
        assertEquals("javascript:next()", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // An empty script still shows the labelled button, but a click then finishes the activity.
        js(web, "setTopBarRightText", "完成", "");
        View right = activity.findViewById(R.id.btn_top_right);
        assertEquals("完成", ((TextView) right).getText().toString());
        assertTrue(right.isShown());
        right.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewTitleRule() {
        WebViewActivity activity = webPage(page("learn.html"));
        WebView web = web(activity, R.id.webview);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        TextView title = (TextView) activity.findViewById(R.id.txt_top_title);
        chrome.onReceivedTitle(web, page("learn.html").substring("http://".length()));
        assertEquals("", title.getText().toString());
        // Up to 20 characters are shown whole. A 21-character title is cut to its first 17
        // characters followed by the two-character ellipsis …….
        chrome.onReceivedTitle(web, "一二三四五六七八九十一二三四五六七八九十");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", title.getText().toString());
        chrome.onReceivedTitle(web, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("一二三四五六七八九十一二三四五六七……", title.getText().toString());
        // A page with no host, a file or a blank page, keeps its title.
        for (String url : new String[] { "file:///android_asset/help.html", "about:blank" }) {
            WebViewActivity hostless = webPage(url);
            shadowOf(web(hostless, R.id.webview)).getWebChromeClient().onReceivedTitle(web(hostless, R.id.webview), "帮助");
            assertEquals("帮助", ((TextView) hostless.findViewById(R.id.txt_top_title)).getText().toString());
        }
    }

    @Test
    public void webViewKeptKeywordRule() throws Exception {
        // For a page opened from an outside address, links on the same host, or under
        // study-manager/page/ on any host, stay in this WebView and start nothing.
        String scanned = "https://www.example.org/quiz";
        WebViewActivity activity = webPage(scanned);
        WebView web = web(activity, R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, scanned + "?page=2"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://other.example.org/study-manager/page/x.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link on another host opens a new WebViewActivity with the link in REDIRECT_URL. Once
        // the top-right button has been given that same link, the link stays in this WebView
        // instead.
        String next = "https://www.example.com/next";
        assertTrue(client.shouldOverrideUrlLoading(web, next));
        assertEquals(next, started(activity, WebViewActivity.class).getStringExtra(WebViewActivity.REDIRECT_URL));
        js(web, "setTopBarRightClickLink", next);
        assertTrue(activity.findViewById(R.id.btn_top_right).isShown());
        assertFalse(client.shouldOverrideUrlLoading(web, next));
    }

    @Test
    public void bridgesOpenListeningAndVideoOnlyWhenSignedIn() throws Exception {
        WebViewActivity activity = webPage(page("learn.html"));
        WebView web = web(activity, R.id.webview);
        // Signed out, both bridge calls show the toast 你还没有登录 and start LoginActivity instead of a
        // player.
        for (String method : new String[] { "bianting", "videoPlayer" }) {
            js(web, method, "101");
            assertEquals("你还没有登录", ShadowToast.getTextOfLatestToast());
            started(activity, LoginActivity.class);
        }
        js(web, "switchLogin");
        started(activity, LoginActivity.class);
        // The favourites screen's WebView, wb_collect, has its own bridge with the same sign-in
        // check.
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        WebView collectWeb = web(collect, R.id.wb_collect);
        js(collectWeb, "bianting", "101");
        started(collect, LoginActivity.class);

        // Signing in through this activity also holds for the favourites screen built earlier.
        // Afterwards the id argument arrives as bookTextId for MusicActivity or videoId for
        // MoviePlayerActivty, and switchLogin starts nothing.
        signIn(activity);
        js(web, "bianting", "102");
        assertEquals("102", started(activity, MusicActivity.class).getStringExtra("bookTextId"));
        js(web, "videoPlayer", "201");
        assertEquals("201", started(activity, MoviePlayerActivty.class).getStringExtra("videoId"));
        js(web, "switchLogin");
        assertNull(shadowOf(activity).getNextStartedActivity());
        js(collectWeb, "videoPlayer", "202");
        assertEquals("202", started(collect, MoviePlayerActivty.class).getStringExtra("videoId"));
    }

    @Test
    public void myCenterOpensFavouritesFriendsInvitationsAndActivities() throws Exception {
        MainActivity main = main();
        signIn(main);
        main.findViewById(R.id.my_favorite_layout).performClick();
        CollectActivity collect = next(main, CollectActivity.class);
        WebView web = web(collect, R.id.wb_collect);
        assertEquals(page("collect.html"), shadowOf(web).getLastLoadedUrl());
        assertEquals("我的收藏", ((TextView) collect.findViewById(R.id.txt_top_title)).getText().toString());
        // Here a site page returns true yet still loads in place, since the client loads it
        // itself, and no activity starts. An outside https link goes to the system as an intent
        // whose data is the link.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, page("learn.html")));
        assertEquals(page("learn.html"), shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(collect).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/"));
        assertEquals("https://www.example.org/", shadowOf(collect).getNextStartedActivity().getDataString());
        js(web, "bianting", "101");
        assertEquals("101", started(collect, MusicActivity.class).getStringExtra("bookTextId"));

        // Each row holds the my-center entry's id, the activity it opens, the page that activity's
        // wb_collect WebView loads, and its top bar title.
        Object[][] pages = { { R.id.my_contacts_layout, FriendActivity.class, "friends.html", "我的好友" },
                { R.id.my_invitation_layout, InviteFriendActivity.class, "invite.html", "我的邀请" },
                { R.id.my_activities_layout, WonderfulActivitiesActivity.class, "activities.html", "精彩活动" } };
        for (Object[] p : pages) {
            main.findViewById((Integer) p[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity opened = next(main, (Class<Activity>) p[1]);
            assertEquals(page((String) p[2]), shadowOf(web(opened, R.id.wb_collect)).getLastLoadedUrl());
            assertEquals(p[3], ((TextView) opened.findViewById(R.id.txt_top_title)).getText().toString());
        }
    }
}
