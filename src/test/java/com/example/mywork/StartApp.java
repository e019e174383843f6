/*
 * Walks the app from its launcher screen, through its start button, to the main screen in a
 * JVM-hosted Android runtime. show() prints each screen and draws its whole window into a PNG
 * under target, and native graphics mode makes that drawing produce real pixels.
 */
package com.example.mywork;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): Robolectric hosts the app with the stand-in server on this machine.
 * MyApplication is created first, then the launcher WelcomeActivity; its start button leads to
 * MainActivity. Prints each screen reached with its visible texts and saves a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "start-welcome.png");
        welcome.findViewById(R.id.view_pager).getRootView().findViewById(R.id.btn_start).performClick();
        MainActivity main = next(welcome, MainActivity.class);
        idle();
        show(main, "start-main.png");
        // Clicking start must also have called finish() on the welcome screen, or isFinishing
        // stays false.
        assertTrue(welcome.isFinishing());
    }

    private static void show(Activity activity, String picture) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + ": " + texts(root));
        // The bitmap takes the window's laid-out size, and createBitmap throws if either side is
        // 0, as it is for a window not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream does not create folders.
        File out = new File("target", picture);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   picture: " + out.getAbsolutePath());
    }
}
