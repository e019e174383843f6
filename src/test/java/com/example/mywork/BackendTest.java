/*
 * Checks two network flows against the test server. The first is the area list MainActivity
 * requests on start, which fills PlaceManager.province_list. The second is the version check that
 * MainActivity and SettingsActivity post 1.5 s after opening. freshUpdateHelper mounts external
 * storage and resets VersionUpdateHelper's static singleton before each test. runUpdateCheck moves
 * the looper clock past the delay, and idleUntil idles until the reply is visible. The update
 * tests follow the check into the saved notice key, the prompt dialog, the download into external
 * storage and the install Intent.
 */
package com.example.mywork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.manager.comm.PlaceManager;
import com.example.manager.comm.SharedPreManager;
import com.example.model.Province;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue "Backend": the area list and the version update, from their starts against the stand-in server. */
public class BackendTest extends AppTestCase {
    /** The badge key names the two screens that show it, then the server's version. */
    private static final String NOTICE = "com.example.fragments.MyCenterFragment-" + SettingsActivity.class.getName();

    /**
     * External storage mounted, as on a phone. The helper is a process-wide singleton that skips
     * checks within 8 s of the last: a fresh one per test.
     */
    @Before
    public void freshUpdateHelper() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The field is reached by reflection; setting it to null makes the next use build a new
        // helper, so a check from an earlier test falls outside the 8 s skip window.
        Field singleton = VersionUpdateHelper.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper until the reply has come (the first request of a run may take a while). */
    private static void idleUntil(BooleanSupplier done) {
        // At most 20 idle() rounds, ending early once the condition holds; if it never does, the
        // test's own assertions report it.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    /** Runs the update check that MainActivity and SettingsActivity post 1.5 s ahead, until its reply. */
    private static void runUpdateCheck(BooleanSupplier done) {
        // idleFor advances Robolectric's clock by 1500 ms so the delayed check runs, which a plain
        // idle() would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        idleUntil(done);
    }

    @Test
    public void areaListAtStartFillsProvinces() {
        // Emptied first so that the wait below can tell when the reply has filled the list.
        PlaceManager.province_list = new ArrayList<Province>();
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !PlaceManager.province_list.isEmpty());
        // The server's list has three provinces; the second, its second city and that city's first
        // area are checked for name and id.
        assertEquals(3, PlaceManager.province_list.size());
        Province guangdong = PlaceManager.province_list.get(1);
        assertEquals("广东", guangdong.getShengName());
        assertEquals("4403", guangdong.getShiList().get(1).getShiID());
        assertEquals("南山区", guangdong.getShiList().get(1).getAreaList().get(0).getAreaName());
    }

    @Test
    public void newerVersionAtStartPromptsThenDownloadsAndInstalls() throws Exception {
        server.setVersion("2.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The prompt dialog appearing is the sign that the reply arrived.
        runUpdateCheck(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(NOTICE + "-2.0",
                SharedPreManager.getInstance().getString("update_notice_key", ""));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        // A first download cancelled with back; accepting again downloads anew.
        File apk = new File(Environment.getExternalStorageDirectory(), "studydownload/study100.apk");
        update.findViewById(R.id.dialog_btn_right).performClick();
        // The latest dialog is now the download's progress dialog, and cancelling it is the back
        // press.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        // Deleting any partial file and clearing the started Intents make sure the bytes and the
        // install Intent checked below come from the second download.
        apk.delete();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        update.findViewById(R.id.dialog_btn_right).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress_bar);
        // The progress dialog closes when the download ends, which ends the wait.
        idleUntil(() -> !progress.isShowing());

        // The saved file must equal the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/www/apk/study100.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertEquals(100, bar.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A SettingsActivity opened afterwards shows the red point, since the saved key names it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.img_red_point).getVisibility());
    }

    @Test
    public void sameVersionFromSettingsClearsNoticeAndToasts() {
        // An older saved key, for version 0.9, which the check must clear.
        SharedPreManager.getInstance().setString("update_notice_key", NOTICE + "-0.9");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.check_version_layout).performClick();
        // The wait ends at the second toast, so the toast read below is not the first one shown.
        runUpdateCheck(() -> ShadowToast.shownToastCount() > 1);
        // Cleared to an empty string rather than removed; a removed key would return the null
        // default given here.
        assertEquals("", SharedPreManager.getInstance().getString("update_notice_key", null));
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        // The same version brings no prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
