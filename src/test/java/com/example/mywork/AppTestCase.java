/*
 * Base class for the app's Robolectric tests. startServer brings up a BackendServer on the port of
 * HttpPathResource.SERVER_ADDRESS before each test and stopServer shuts it after, so every test
 * starts against a fresh server. idle() lets the main looper and the app's background threads
 * settle, next() turns the last started Intent into a running activity, and texts() collects the
 * text a view tree shows.
 */
package com.example.mywork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import com.example.comm.HttpPathResource;

/**
 * Base of the app's tests: the stand-in server on the app's setting (server_address) for each
 * test, and the steps a test takes through the screens as a user would.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    /**
     * One server per test; subclasses may stop it mid-test or hold its monitor to hold back an
     * answer.
     */
    protected BackendServer server;

    /**
     * Starts the server on the port of the app's setting, server_address; -Dbackend.port moves
     * both (for test runs side by side on one machine).
     */
    @Before
    public void startServer() throws Exception {
        String port = System.getProperty("backend.port");
        if (port != null) {
            // Rewrites the shared address so that the app and the server agree on the port;
            // without the property the address stays as it is.
            HttpPathResource.SERVER_ADDRESS = "http://127.0.0.1:" + port + "/";
        }
        server = BackendServer.start(Uri.parse(HttpPathResource.SERVER_ADDRESS).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until no other thread is at work in the app's code or its libraries
     * (requests, downloads, uploads, picture loads post their answers to the main looper).
     */
    public static void idle() {
        // Stops after three quiet rounds in a row, about 60 ms with the 20 ms sleeps, or after 500
        // rounds, about 10 s of sleeping; any busy round resets the quiet count to 0.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = working() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last pass runs whatever the last thread to finish posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The test thread is always inside app code, so it is skipped.
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                // Any frame from these packages on any other thread counts as work, even on a
                // thread that is only waiting, so such a thread keeps idle() looping until its
                // round limit.
                if (name.startsWith("com.example.") || name.startsWith("com.loopj.") || name.startsWith("com.ztt.")
                        || name.startsWith("com.alviro.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the activity that this one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means nothing was started and another class means the flow went elsewhere; either
        // fails with what was started.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts the screen shows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A hidden view adds nothing, and neither do its children.
        if (!view.isShown()) return out;
        // Empty TextViews are skipped, and a ViewGroup's texts follow in child order, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }
}
