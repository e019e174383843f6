/*
 * Robolectric tests of the profile and avatar screens, run against the test server and helpers
 * that AppTestCase provides. They reuse AccountsRegisterTest's type, tap, toastAfter and await to
 * drive views and wait for replies on the main looper. Each test signs in through LoginActivity as
 * the known user, clicks through the activities, and checks the shown text together with what was
 * stored or uploaded. The avatar tests follow the pick or camera, crop and upload chain by reading
 * each started intent and feeding results back with receiveResult.
 */
package com.example.mywork;

import static com.example.mywork.AccountsRegisterTest.await;
import static com.example.mywork.AccountsRegisterTest.tap;
import static com.example.mywork.AccountsRegisterTest.toastAfter;
import static com.example.mywork.AccountsRegisterTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import com.example.comm.HttpPathResource;
import com.example.manager.comm.SharedPreManager;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.proxy.UserManager;

/** Issue "Accounts": personal info (nickname, gender) and the avatar of my center. */
public class AccountsProfileTest extends AppTestCase {

    private static void signIn() {
        AccountsRegisterTest.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "123456");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoChangesNicknameAndGender() {
        signIn();
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity info = controller.get();
        // The three fields are joined with spaces so that one assertion reports all of them when
        // it fails.
        assertEquals("小明 男 13800000000", text(info, R.id.tv_name) + " " + text(info, R.id.tv_gender) + " " + text(info, R.id.tv_phone));

        info.findViewById(R.id.nick_name_layout).performClick();
        NickNameSettingsActivity nick = next(info, NickNameSettingsActivity.class);
        type(nick, R.id.nick_name_et, "小红");
        assertEquals("修改成功", tap(nick, R.id.title_bar_txt_right));
        assertTrue(nick.isFinishing());

        info.findViewById(R.id.gender_layout).performClick();
        GenderSettingsActivity gender = next(info, GenderSettingsActivity.class);
        assertEquals("修改成功", tap(gender, R.id.female_layout));
        assertTrue(gender.isFinishing());

        // Pause and resume make the info screen show the edited values, which checks that it
        // reloads the user on resume.
        controller.pause().resume();
        assertEquals("小红 女", text(info, R.id.tv_name) + " " + text(info, R.id.tv_gender));
        String stored = SharedPreManager.getInstance().getString("user_model", "");
        // The signed-in user is stored as JSON under "user_model", and the gender key is spelled
        // "gener", with "1" meaning female.
        assertTrue(stored, stored.contains("\"nickName\":\"小红\"") && stored.contains("\"gener\":\"1\""));
    }

    @Test
    public void emptyOrNullNicknameSendsNothing() {
        signIn();
        NickNameSettingsActivity nick = Robolectric.buildActivity(NickNameSettingsActivity.class).setup().get();
        // The count is taken first so the later comparison shows that neither attempt raised any
        // toast.
        int toasts = ShadowToast.shownToastCount();
        // A single space and the literal "NULL" must both be refused without a request, a dialog
        // or a message.
        for (String name : new String[] { " ", "NULL" }) {
            type(nick, R.id.nick_name_et, name);
            nick.findViewById(R.id.title_bar_txt_right).performClick();
        }
        // Draining the main looper lets any late reply appear before the checks run.
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(nick.isFinishing());
        assertEquals("小明", UserManager.getInstance().getUser().getNickName());
    }

    @Test
    public void avatarFromAlbumIsCroppedSavedAndUploaded() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_mycenter).performClick();
        ImageView icon = main.findViewById(R.id.personal_icon);
        // headImg of the user, loaded through FinalBitmap (the server's 32 px picture)
        assertTrue(await(() -> width(icon.getDrawable()) == 32));

        PopupWindow popup = popup(main, icon);
        popup.getContentView().findViewById(R.id.btn_camera_pop_album).performClick();
        assertFalse(popup.isShowing());
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked Uri must start a crop of that same Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop returns its bitmap in the "data" extra, and its 300 px width tells it apart
        // from the 32 px picture.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        assertEquals("头像上传成功", toastAfter(() -> shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped)));

        File saved = new File(Environment.getExternalStorageDirectory(), "1.jpg");
        assertEquals(300, width(icon.getDrawable()));
        // The uploaded file must match the saved 1.jpg byte for byte.
        try (InputStream in = new URL(HttpPathResource.SERVER_ADDRESS + "study-manager/upload/1-1.jpg").openStream()) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
        // Left before the next upload answers: the answer is still told.
        assertEquals("头像上传成功", toastAfter(() -> {
            shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
            // The activity is destroyed right after the second crop result, before the upload
            // answers.
            controller.pause().stop().destroy();
        }));
    }

    @Test
    public void avatarDefaultPictureCameraAndCancel() {
        // Built before signing in, so the icon shows the default touxiang picture.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ImageView icon = main.findViewById(R.id.personal_icon);
        assertEquals(R.drawable.touxiang, shadowOf(icon.getDrawable()).getCreatedFromResId());

        signIn();
        controller.pause().resume();
        // Registers MediaScanner under the media authority so the camera path has a provider to
        // call.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        popup(main, icon).getContentView().findViewById(R.id.btn_camera_pop_camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data; the crop must use the EXTRA_OUTPUT Uri the activity chose
        // before starting it.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData()); // the taken picture

        PopupWindow popup = popup(main, icon);
        popup.getContentView().findViewById(R.id.btn_camera_pop_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel only closes the popup and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * The media provider, another app: Android (for targetSdk 22) has it scan the file a camera
     * is to write before the camera starts; it answers the file's Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Answers any call with the file Uri of the given path under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The remaining members are the abstract ones a provider must have, and they return
         * nothing useful.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static PopupWindow popup(MainActivity main, ImageView icon) {
        icon.performClick();
        // The icon click opens the popup; the latest one comes from the application shadow and
        // must be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static int width(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
