/*
 * Opens SettingsActivity and follows its rows into the system settings, help and feedback, submit
 * feedback and about us screens, checking what each one shows and stores. The SharedPreManager
 * singleton is state shared by the tests and the screens: values written to it before a screen is
 * built decide which switch icons it shows, and each click is checked against the value stored
 * afterwards. Feedback tests log in through LoginProxyConnector first, then read the submitted
 * rows back from the server field inherited from AppTestCase, together with the latest toast and
 * whether the screen is finishing.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.example.manager.comm.SharedPreManager;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;

/** Settings and the screens it opens: system settings, help and feedback, about us. */
public class SettingsScreensTest extends AppTestCase {

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static int icon(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was created from, so switch icons are
        // compared by resource id rather than by image.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void systemSettingsSwitchesFlipTheirStoredState() {
        SharedPreManager pref = SharedPreManager.getInstance();
        // Two keys are set to "close" before the screen is built, so it must show them closed; msg
        // is not set here and is expected to show the open icon.
        pref.setString("save_notify_status", "close");
        pref.setString("question_notify_status", "close");
        SettingsActivity settings = settings();
        settings.findViewById(R.id.system_settings_layout).performClick();
        SystemSettingsActivity screen = next(settings, SystemSettingsActivity.class);
        assertEquals(R.drawable.switch_img, icon(screen, R.id.save_notify_switch_img));
        assertEquals(R.drawable.switch_img_open, icon(screen, R.id.msg_notify_switch_img));
        assertEquals(R.drawable.switch_img, icon(screen, R.id.question_notify_switch_img));

        // ids and keys are parallel arrays: index i pairs a switch with the prefix of its
        // preference key, so reordering one without the other breaks the test.
        int[] ids = { R.id.msg_notify_switch_img, R.id.save_notify_switch_img, R.id.question_notify_switch_img,
                R.id.answer_notify_switch_img, R.id.private_notify_switch_img, R.id.learn_notify_switch_img,
                R.id.ask_notify_switch_img };
        String[] keys = { "msg", "save", "question", "answer", "private", "learn", "ask" };
        for (int i = 0; i < ids.length; i++) {
            String key = keys[i] + "_notify_status";
            // An unset key counts as "open". Example: save holds "close", so after is "open"; the
            // first click must store "open" and show switch_img_open, and the second must store
            // "close" again.
            String before = pref.getString(key, "open");
            String after = before.equals("open") ? "close" : "open";
            screen.findViewById(ids[i]).performClick();
            assertEquals(key, after, pref.getString(key, null));
            assertEquals(key, after.equals("open") ? R.drawable.switch_img_open : R.drawable.switch_img, icon(screen, ids[i]));
            screen.findViewById(ids[i]).performClick();
            assertEquals(key, before, pref.getString(key, null));
        }
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private SubmitFeedbackActivity feedbackScreen() {
        SettingsActivity settings = settings();
        // The submitted row is later expected to carry userId "1", so the login is started and
        // idle() called before the feedback screen is reached.
        LoginProxyConnector.register(ProxyMark.Default, settings).startLogin("13800000000", "123456");
        idle();
        settings.findViewById(R.id.help_feedback_layout).performClick();
        HelpFeedbackActivity help = next(settings, HelpFeedbackActivity.class);
        help.findViewById(R.id.help_feed_back_layout_new).performClick();
        return next(help, SubmitFeedbackActivity.class);
    }

    private static void fill(Activity screen, String content, String qq) {
        ((EditText) screen.findViewById(R.id.chat_et)).setText(content);
        ((EditText) screen.findViewById(R.id.qq_et)).setText(qq);
        // idle() follows each submit, before any assertion reads the toast, the server's rows or
        // the finishing state.
        screen.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        SubmitFeedbackActivity screen = feedbackScreen();
        assertEquals(screen.getString(R.string.user_feed_str), ((EditText) screen.findViewById(R.id.chat_et)).getHint());
        assertEquals(screen.getString(R.string.user_qq), ((EditText) screen.findViewById(R.id.qq_et)).getHint());
        fill(screen, "希望多一些古诗朗读", "123456");
        // Only the first recorded row is read, so one successful submit must produce exactly the
        // row checked here.
        Map<String, String> row = server.feedback().get(0);
        assertEquals("1", row.get("userId"));
        assertEquals("希望多一些古诗朗读", row.get("content"));
        assertEquals("123456", row.get("qq"));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackRefusedStaysOpen() {
        SubmitFeedbackActivity screen = feedbackScreen();
        // Content made only of spaces counts as empty and is refused with a toast.
        fill(screen, "  ", "");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Valid content with a QQ number that is not digits is refused with a different toast.
        fill(screen, "好用", "qq");
        assertEquals("QQ号码不正确", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may reach the server, and the screen stays open until back is
        // pressed.
        assertTrue(server.feedback().isEmpty());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutUsShowsNameVersionAndDescription() {
        SettingsActivity settings = settings();
        String version = MyApplication.getInstance().getVersion();
        // The settings screen shows the version from MyApplication behind a fixed prefix and a
        // "v".
        assertTrue(texts(settings.getWindow().getDecorView()).contains("当前版本号:v" + version));
        settings.findViewById(R.id.about_us_layout).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        List<String> shown = texts(about.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(about.getString(R.string.app_name)));
        assertTrue(shown.toString(), shown.contains("v" + version));
        // The description is expected to be the last text in the list that texts returns for the
        // about screen.
        assertTrue(shown.toString(), shown.get(shown.size() - 1).startsWith("本应用"));
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
    }
}
