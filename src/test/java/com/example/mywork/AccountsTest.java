/*
 * Drives sign-in from MainActivity's my-center tab and checks each route: phone and password, the
 * QQ and WeChat buttons, and the web page in PhoenixLoginActivity. Every route must finish
 * LoginActivity and show the account's nickname in my center. openMyCenter builds MainActivity and
 * switches to the my-center tab before each test. openLogin, typeAndLogin and backToMyCenter are
 * the steps the tests chain, and signIn bundles them for tests that need an account first.
 * UserManager's singleton holds the account that the assertions read, and SettingsActivity's
 * sign-out must leave it null.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.PhoenixLoginActivity;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.my.CollectActivity;
import com.example.mywork.my.FriendActivity;
import com.example.mywork.my.InviteFriendActivity;
import com.example.mywork.my.WonderfulActivitiesActivity;
import com.example.mywork.wxapi.WXEntryActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue "Accounts": sign in (phone, QQ, WeChat, Phoenix), sign out, my center signed out and in. */
public class AccountsTest extends AppTestCase {
    /**
     * Kept so that backToMyCenter pauses and resumes the same MainActivity instance the tests
     * click on, not a new one.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void openMyCenter() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The my-center tab must be shown before any test looks up txt_personal, the settings row
        // or the entry layouts.
        main.findViewById(R.id.rb_mycenter).performClick();
        idle();
    }

    /**
     * While signed out, tapping the name row starts LoginActivity; next() fails the test if
     * nothing or another screen was started.
     */
    private LoginActivity openLogin() {
        main.findViewById(R.id.txt_personal).performClick();
        return next(main, LoginActivity.class);
    }

    private void typeAndLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edt_num)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // idle() waits for the request to the test server and runs its posted answer, so the
        // assertions that follow see the result and not a pending call.
        idle();
    }

    /** Back in my center after another screen: the name it shows. */
    private String backToMyCenter() {
        // The pause and resume make MainActivity redraw my center from the stored account, as on
        // return from another screen; without them the name read below could be the one from
        // before.
        mainController.pause().resume();
        return ((TextView) main.findViewById(R.id.txt_personal)).getText().toString();
    }

    private void signIn() {
        typeAndLogin(openLogin(), "13800000000", "123456");
        // Phone 13800000000 with password 123456 is the account the test server accepts, and the
        // expected name is the nickname it returns for that account.
        assertEquals("小明", backToMyCenter());
    }

    @Test
    public void phoneSignInClosesLoginAndShowsNickname() {
        // Before any sign-in, my center shows the default nickname string.
        assertEquals(main.getString(R.string.nick_name_default), backToMyCenter());
        LoginActivity login = openLogin();
        typeAndLogin(login, "13800000000", "123456");
        assertTrue(login.isFinishing());
        assertEquals("小明", backToMyCenter());
        // The learning page reads the user id from its localStorage.
        WebView learn = (WebView) main.findViewById(R.id.webview_learn);
        assertEquals("javascript:(function(){localStorage.userId = \"1\"})()",
                shadowOf(learn).getLastLoadedUrl());
        // An empty nickname shows as R.string.host.
        UserManager.getInstance().getUser().setNickName("");
        // The emptied nickname is stored through UserManager before the refresh, so backToMyCenter
        // reads the empty value.
        UserManager.getInstance().storageUser();
        assertEquals(main.getString(R.string.host), backToMyCenter());
    }

    @Test
    public void phoneSignInRefusesBadInputAndWrongPassword() {
        LoginActivity login = openLogin();
        // After idle() a request sent would have replaced the toast with the server's answer.
        String[][] cases = { { "", "123456", "手机号不能为空！" }, { "12345", "123456", "手机号不正确！" },
                { "13800000000", "", "密码不能为空！" }, { "13800000000", "654321", "密码错误" } };
        // Each case holds the phone, the password and the expected latest toast; the first three
        // are refused on the screen, while the fourth needs the server's answer, which the idle()
        // in typeAndLogin waits for.
        for (String[] c : cases) {
            typeAndLogin(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four cases may close the screen or leave an account behind.
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getUser());
        // With the server out of reach the sign-in says so.
        server.stop();
        // With the server stopped, the same valid credentials now fail at the connection rather
        // than at the check.
        typeAndLogin(login, "13800000000", "123456");
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSignIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.img_QQ).performClick();
        // idle() runs the posted sign-in result, after which LoginActivity must already be closing
        // with no further screen driven by the test.
        idle();
        assertTrue(login.isFinishing());
        assertEquals("QQ用户", backToMyCenter());
    }

    @Test
    public void weChatSignIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.img_weChat).performClick();
        // WeChat answers by starting WXEntryActivity with its response.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        idle();
        assertTrue(login.isFinishing());
        assertEquals("微信用户", backToMyCenter());
    }

    @Test
    public void phoenixSignIn() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.img_phoenix).performClick();
        PhoenixLoginActivity phoenix = next(login, PhoenixLoginActivity.class);
        WebView page = (WebView) phoenix.findViewById(R.id.wv_fenghuang_login);
        // The URL the page loaded is the test server's login form, which the test posts to itself.
        String loginPage = shadowOf(page).getLastLoadedUrl();
        // The page's part: post its form, then load where the server redirects.
        HttpURLConnection form = (HttpURLConnection) new URL(loginPage).openConnection();
        // Redirects are not followed, so the Location header, the callback the page would load
        // next, stays readable.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write("phone=13800000000&password=123456".getBytes("UTF-8"));
        }
        // Resolving Location against the form's URL turns a relative redirect into the absolute
        // callback URL the WebView would be given.
        String callback = new URL(new URL(loginPage), form.getHeaderField("Location")).toString();
        // The WebViewClient must claim the callback by returning true; handling it closes both
        // PhoenixLoginActivity and LoginActivity and stores the account.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        idle();
        assertTrue(phoenix.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("小明", backToMyCenter());
    }

    @Test
    public void signOutFromSettings() {
        signIn();
        main.findViewById(R.id.personal_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        // The sign-out row opens a confirmation dialog whose right button confirms.
        settings.findViewById(R.id.logout_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        idle();
        assertNull(UserManager.getInstance().getUser());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        WebView learn = (WebView) main.findViewById(R.id.webview_learn);
        // At sign-out the learning page's stored user id is blanked, in contrast to the id written
        // at sign-in.
        assertEquals("javascript:(function(){localStorage.userId =''})()", shadowOf(learn).getLastLoadedUrl());
        assertEquals(main.getString(R.string.nick_name_default), backToMyCenter());
    }

    @Test
    public void myCenterEntriesAskForSignInThenOpen() {
        // entries and screens are parallel lists: once signed in, entry i must open
        // screens.get(i).
        int[] entries = { R.id.personal_info_layout, R.id.grade_switch_layout, R.id.my_favorite_layout,
                R.id.my_contacts_layout, R.id.my_invitation_layout, R.id.my_activities_layout };
        List<Class<? extends Activity>> screens = Arrays.asList(PersonalInfoActivity.class, GradeSwitchActivity.class,
                CollectActivity.class, FriendActivity.class, InviteFriendActivity.class, WonderfulActivitiesActivity.class);
        for (int entry : entries) {
            // The reset makes each entry's toast its own, not one left over from the previous
            // click.
            ShadowToast.reset();
            main.findViewById(entry).performClick();
            assertEquals(main.getString(R.string.not_login_hint), ShadowToast.getTextOfLatestToast());
            // Each signed-out click must start LoginActivity; getNextStartedActivity consumes that
            // Intent, so the next round sees only its own.
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        signIn();
        // After signIn the same entries open their screens, and next() checks the class of each
        // and builds it.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            next(main, screens.get(i));
        }
    }
}
