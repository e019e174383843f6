/*
 * Drives the welcome and main activities under Robolectric and checks the start path: the two-page
 * guide on a first run, the hand-off to the main screen, the tab buttons against the main pager,
 * and the double back press that exits. Each activity is built with buildActivity(...).setup(),
 * and the first test relies on order: the second WelcomeActivity is built only after the first run
 * went through the start button, and that later run is expected to finish at once and open the
 * main screen without showing the guide.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start path (issue "Build"): the guide, the main screen's tabs and its exit. */
public class MainScreensTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideAndALaterRunSkipsIt() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager guide = (ViewPager) first.findViewById(R.id.view_pager);
        assertEquals(2, guide.getAdapter().getCount());
        // Nothing may be started before the start button is pressed, so a guide that opened the
        // main screen on its own would fail here.
        assertNull(shadowOf(first).getNextStartedActivity());

        first.findViewById(R.id.view_pager).getRootView().findViewById(R.id.btn_start).performClick();
        MainActivity main = next(first, MainActivity.class);
        // After the hand-off the welcome activity must be finishing, and the main pager must open
        // on its first page.
        assertTrue(first.isFinishing());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(later.isFinishing());
        next(later, MainActivity.class);
    }

    @Test
    public void tabsSwitchPagesAndTheQuestionTabOpensTheModule() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        main.findViewById(R.id.rb_mycenter).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rb_homePage).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The question tab opens a dialog instead of turning a page, so the pager must still be on
        // page 0 after the dialog appears.
        main.findViewById(R.id.rb_question).performClick();
        assertEquals("问作业", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown is called directly with an ACTION_DOWN back event; the first press only shows
        // the toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press comes straight after the first, well inside the two-second window, so
        // this time the activity finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
