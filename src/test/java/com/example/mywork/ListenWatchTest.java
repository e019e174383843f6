/*
 * Drives the audio text screens, MusicActivity and MusicDetailActivity, and the lesson screen
 * MoviePlayerActivty, as opened by WebViewActivity's bridge calls bianting and videoPlayer against
 * the test server. signIn installs ShadowMediaPlayer hooks that record every MediaPlayer and data
 * source and give each source a length of 60000 ms, then opens the learning page and signs in.
 * start() builds whatever activity a screen started last and waits for its requests, so each test
 * chains a bridge call, start() and clicks. The tests cover playback controls, repeat and the
 * end-of-text broadcast, share and collect answers, seeking, the drag gestures for volume and
 * brightness, orientation, and the video download with its resume.
 */
package com.example.mywork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alviro.mediaplayersdk.MoviePlayer;
import com.alviro.mediaplayersdk.Player;
import com.example.comm.HttpPathResource;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.movie.MoviePlayerActivty;
import com.example.mywork.music.MusicActivity;
import com.example.mywork.music.MusicDetailActivity;
import com.example.mywork.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue "Listening and lesson videos": book texts, their detail and lesson videos, opened from the page bridge. */
public class ListenWatchTest extends AppTestCase {
    /**
     * Every MediaPlayer created, in order; tests take the first one or the newest.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * Every data source set on any player, in order; lastSource() returns the most recent.
     */
    private final List<DataSource> sources = new ArrayList<DataSource>();
    private WebViewActivity page;

    /** A learning page open and the account signed in; media play on Robolectric's MediaPlayer, strict as a device. */
    @Before
    public void signIn() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes a call made in the wrong player state act as it would on a device
            // instead of passing quietly.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            // Every source reports a length of 60000 ms and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra(WebViewActivity.REDIRECT_URL, url("page/learn.html"))).setup().get();
        LoginProxyConnector.register(ProxyMark.Default, page).startLogin("13800000000", "123456");
        // Up to 60 rounds of idle(), stopping as soon as UserManager holds the account.
        for (int i = 0; i < 60 && UserManager.getInstance().getUser() == null; i++) {
            idle(); // the first request of a run loads the HTTP classes
        }
    }

    private static String url(String path) {
        // The server's files live under study-manager/ on the configured address.
        return HttpPathResource.SERVER_ADDRESS + "study-manager/" + path;
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Takes the Intent the from screen started last, with no class check, unlike next(); a
        // missing Intent is passed on as null.
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        idle();
        return screen;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int collectIcon(Activity screen, int id) {
        // Index 1 of the compound drawables is the top one.
        return resId(((TextView) screen.findViewById(id)).getCompoundDrawables()[1]);
    }

    private DataSource lastSource() {
        // Fails with an index error if no source has been set yet.
        return sources.get(sources.size() - 1);
    }

    /** The window's surface going away or coming back, as Android tells the video view. */
    private static void surface(Activity screen, boolean created) {
        SurfaceView view = (SurfaceView) screen.findViewById(R.id.media_player_movie_view);
        // Every callback registered on the view's surface holder gets the event, as when the
        // window goes to or comes back from the background.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(view.getHolder());
            } else {
                callback.surfaceDestroyed(view.getHolder());
            }
        }
    }

    /** A finger drag on the video, up by this share of the drag height (down if below 0), lifted at x1. */
    private static void drag(Activity screen, float x0, float x1, float up) {
        View view = screen.findViewById(R.id.media_player_movie_view);
        // The drag starts at y 400 and moves by up times 80 % of the screen height; for example,
        // up 0.5 on a screen 800 px high ends at 400 - 320 = 80.
        float y1 = 400 - up * screen.getResources().getDisplayMetrics().heightPixels * 0.8f;
        long t = SystemClock.uptimeMillis();
        // A down, a move half a second later at the same x, and a lift one second after the down
        // at x1, so the side is judged where the drag begins.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x0, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Share answers through the WeChat stand-in, which starts WXEntryActivity with the response. */
    private static void assertShared(Activity screen, int id) {
        click(screen, id);
        // Building WXEntryActivity from the Intent started on the application plays the share
        // response back into the app.
        Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenToABookText() throws Exception {
        // Threads alive before the screen opens, so the timer check below looks only at Timer
        // threads started after this point.
        List<Thread> timers = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
        page.bianting("101");
        ActivityController<MusicActivity> screen = start(page, MusicActivity.class);
        MusicActivity music = screen.get();
        assertTrue(shown(music).containsAll(Arrays.asList("春晓", "作者：孟浩然", "点播1次 | 收藏0次")));
        assertNotNull(((ImageView) music.findViewById(R.id.iv_music_bg2)).getDrawable());
        MediaPlayer player = players.get(0);
        // The first player got the first text's audio file from the server and is already playing
        // it.
        assertEquals(DataSource.toDataSource(url("media/text101.wav")), lastSource());
        assertTrue(player.isPlaying());

        click(music, R.id.iv_music_play);
        assertFalse(player.isPlaying());
        // Paused shows music_star, and playing shows music_stop.
        assertEquals(R.drawable.music_star, resId(music.findViewById(R.id.iv_music_play).getBackground()));
        click(music, R.id.iv_music_play);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.music_stop, resId(music.findViewById(R.id.iv_music_play).getBackground()));
        // A buffering update while the length is not known yet (0) shows what is buffered.
        shadowOf(player).getMediaInfo().duration = 0;
        // mPlayer is read by reflection so that onBufferingUpdate can be called with 30 percent;
        // with a length of 0, the bar takes the 30 as it is.
        ReflectionHelpers.<com.example.utils.Player>getField(music, "mPlayer").onBufferingUpdate(player, 30);
        assertEquals(30, ((android.widget.ProgressBar) music.findViewById(R.id.sb_detail_play_progress)).getSecondaryProgress());

        // Next loads the following text and its audio.
        click(music, R.id.btn_playNext);
        assertTrue(shown(music).contains("静夜思"));
        assertEquals(DataSource.toDataSource(url("media/text102.wav")), lastSource());

        // The player's end-of-text broadcast: with repeat on the same text again, then the next one.
        click(music, R.id.iv_music_again);
        // Cleared so that the check below sees exactly one source: the same text, loaded once.
        sources.clear();
        music.sendBroadcast(new Intent("com.mywork.music.next"));
        idle();
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(DataSource.toDataSource(url("media/text102.wav"))), sources);
        // A second tap turns repeat off, so the broadcast moves on to the third text.
        click(music, R.id.iv_music_again);
        music.sendBroadcast(new Intent("com.mywork.music.next"));
        idle();
        assertTrue(shown(music).contains("小池"));
        assertEquals(DataSource.toDataSource(url("media/text103.wav")), lastSource());

        assertShared(music, R.id.tv_music_share);

        // Leaving the text ends the player's progress timer with it.
        screen.pause().stop().destroy();
        // Any Timer- thread started during the test must end within 5 s of the destroy.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !timers.contains(thread)) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }

        // A text the server hasn't got: its reason, and the arrows and the detail wait for a text.
        page.bianting("999");
        MusicActivity none = start(page, MusicActivity.class).get();
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        click(none, R.id.btn_playNext);
        click(none, R.id.img_playFront);
        click(none, R.id.ll_change_detail);
        // None of the three taps may start a screen while no text is loaded.
        assertNull(shadowOf(none).getNextStartedActivity());
        // Closed before its text arrives (the stand-in answers one request at a time, so holding it
        // holds the answer): the late answer plays nothing.
        page.bianting("102");
        // The monitor is released at the block's end, after destroy; the idle() below then
        // delivers the late answer, and any exception it raised would fail the test.
        synchronized (server) {
            Robolectric.buildActivity(MusicActivity.class, shadowOf(page).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        idle();
    }

    @Test
    public void detailShowsTheTextOrElseItsPictures() {
        page.bianting("101");
        ActivityController<MusicActivity> music = start(page, MusicActivity.class);
        // Repeat is turned on here, before the detail opens.
        click(music.get(), R.id.iv_music_again);
        click(music.get(), R.id.ll_change_detail);
        // The music screen is paused as it would be when the detail covers it.
        music.pause();
        MusicDetailActivity detail = start(music.get(), MusicDetailActivity.class).get();
        assertTrue(shown(detail).contains("春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。"));
        assertTrue(players.get(0).isPlaying()); // the shared player goes on
        // Repeat, turned on before, holds here too: at the end the same text again.
        detail.sendBroadcast(new Intent("com.mywork.music.next"));
        idle();
        // The title stays on the first text, because repeat holds.
        assertEquals("春晓", ((TextView) detail.findViewById(R.id.txt_top_title)).getText().toString());

        page.bianting("103"); // no text
        music = start(page, MusicActivity.class);
        click(music.get(), R.id.ll_change_detail);
        music.pause();
        detail = start(music.get(), MusicDetailActivity.class).get();
        // With no text, the content view is hidden and the picture list is used.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_content).getVisibility());
        ListView pictures = (ListView) detail.findViewById(R.id.lv_music_detail);
        assertEquals(2, pictures.getAdapter().getCount());
        // Two pictures; item 1 is the second picture's URL on the server.
        assertEquals(url("img/page2.png"), pictures.getAdapter().getItem(1));
        View item = pictures.getAdapter().getView(1, null, pictures);
        // idle() lets the picture load put its drawable into the row.
        idle();
        assertNotNull(((ImageView) item.findViewById(R.id.iv_detail_img)).getDrawable());

        // Without repeat, the end of a text brings the next one to the detail, and then the one after it.
        page.bianting("101");
        music = start(page, MusicActivity.class);
        click(music.get(), R.id.ll_change_detail);
        music.pause();
        detail = start(music.get(), MusicDetailActivity.class).get();
        detail.sendBroadcast(new Intent("com.mywork.music.next"));
        idle();
        // The detail follows on to the second text's content and then to the third text, whose
        // picture list is shown.
        assertTrue(shown(detail).contains("床前明月光，疑是地上霜。举头望明月，低头思故乡。"));
        detail.sendBroadcast(new Intent("com.mywork.music.next"));
        idle();
        assertEquals("小池", ((TextView) detail.findViewById(R.id.txt_top_title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_music_detail).getVisibility());
    }

    @Test
    public void watchALesson() {
        page.videoPlayer("201");
        ActivityController<MoviePlayerActivty> screen = start(page, MoviePlayerActivty.class);
        MoviePlayerActivty movie = screen.get();
        // The lesson's title, grade, subject and description are all on screen.
        assertTrue(shown(movie).containsAll(Arrays.asList("认识数字", "一年级", "数学", "认识0到10的数字。")));
        assertTrue(movie.findViewById(R.id.layout_media_player).getBackground() instanceof BitmapDrawable);
        // The lesson's video file is the source set on the player.
        assertEquals(DataSource.toDataSource(url("media/video201.mp4")), lastSource());
        assertTrue(MoviePlayer.create().isPlaying());

        // Robolectric's clock moves 15 ms when a view change asks for a frame, and setCurrentPosition
        // keeps the start time: the pause point is 58000 plus the frames asked for since the start.
        MediaPlayer player = players.get(players.size() - 1);
        shadowOf(player).setCurrentPosition(58000);
        click(movie, R.id.btn_playStart);
        assertFalse(MoviePlayer.create().isPlaying());
        assertEquals(R.drawable.music_star, resId(movie.findViewById(R.id.btn_playStart).getBackground()));
        int pausedAt = player.getCurrentPosition();
        // At least 58000, since the clock may have moved before the pause.
        assertTrue(pausedAt >= 58000);
        // Back from the background, the paused lesson stays paused.
        surface(movie, false);
        surface(movie, true);
        assertFalse(MoviePlayer.create().isPlaying());
        click(movie, R.id.btn_playStart);
        assertTrue(MoviePlayer.create().isPlaying());
        // Play resumes from the exact pause point.
        assertEquals(pausedAt, player.getCurrentPosition());
        // The bar dragged while paused: still paused, and play goes on from where the bar was left.
        click(movie, R.id.btn_playStart);
        SeekBar bar = (SeekBar) movie.findViewById(R.id.media_player_seek_bar);
        // Start and stop tracking surround the progress change, as a finger drag on the bar would.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // Half the bar; against the 60000 ms length that is about 30000 ms, checked within 1000 ms
        // below.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertFalse(MoviePlayer.create().isPlaying());
        click(movie, R.id.btn_playStart);
        assertTrue(Math.abs(player.getCurrentPosition() - 30000) < 1000);
        // Played to its end, the lesson plays again from its start.
        shadowOf(player).invokeCompletionListener();
        click(movie, R.id.btn_playStart);
        assertTrue(MoviePlayer.create().isPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
        // A media error is told and stops the lesson; play loads it again.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        idle();
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MoviePlayer.create().isPlaying());
        // Play here is the media_player_pause_or_play control, not btn_playStart.
        click(movie, R.id.media_player_pause_or_play);
        assertTrue(MoviePlayer.create().isPlaying());

        click(movie, R.id.btn_playNext);
        assertTrue(shown(movie).contains("十以内的加法"));
        assertEquals(DataSource.toDataSource(url("media/video202.mp4")), lastSource());
        assertShared(movie, R.id.txt_share);

        // The full-screen switch only asks for landscape; the qualifiers and configurationChange
        // then deliver the turn, which hides the top bar and the description.
        click(movie, R.id.media_player_btn_full_screen_switcher);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, movie.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(movie.getResources().getConfiguration());
        assertEquals(View.GONE, movie.findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.GONE, movie.findViewById(R.id.layout_description).getVisibility());

        // In landscape, back is consumed (true) and asks for portrait instead of closing the
        // screen.
        assertTrue(movie.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, movie.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange(movie.getResources().getConfiguration());
        assertEquals(View.VISIBLE, movie.findViewById(R.id.layout_description).getVisibility());
        assertFalse(movie.isFinishing());

        // Back on the page, a lesson the server hasn't got: its reason, and the arrows wait for a lesson.
        screen.pause().stop().destroy();
        page.videoPlayer("999");
        MoviePlayerActivty none = start(page, MoviePlayerActivty.class).get();
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
        // Neither arrow may raise while no lesson is loaded.
        click(none, R.id.btn_playNext);
        click(none, R.id.img_playFront);
    }

    @Test
    public void eachDragGoesOnFromTheVolumeOrBrightnessTheLastOneLeft() {
        // Screen brightness starts at 100 of the setting's 0 to 255.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        page.videoPlayer("201");
        MoviePlayerActivty movie = start(page, MoviePlayerActivty.class).get();
        TextView level = (TextView) movie.findViewById(R.id.media_player_view_volume_light_title);
        // 320 px wide: drags that begin on the left 40 % set the volume (max 15), on the right 40 % the brightness.
        drag(movie, 50, 50, -1); // volume 0
        drag(movie, 50, 300, 0.5f); // volume 7, lifted on the right
        drag(movie, 50, 50, 0.3f); // 4 more
        // Volume 7 + 4 = 11 of 15 is about 73.3, shown as 73 %; the third drag went on from the 7
        // the second one left.
        assertEquals("73 %", level.getText().toString());
        drag(movie, 300, 300, 0.3f); // brightness 100 + 76
        drag(movie, 300, 300, 0.3f); // 76 more
        // Brightness 100 + 76 + 76 = 252 of 255 is about 98.8, shown as 99 %.
        assertEquals("99 %", level.getText().toString());
    }

    @Test
    public void collectIconFollowsTheAnswer() {
        page.bianting("101");
        MusicActivity music = start(page, MusicActivity.class).get();
        // music_not_save shows before any collect and music_save after it; the second click undoes
        // the collect.
        assertEquals(R.drawable.music_not_save, collectIcon(music, R.id.tv_mymusic_collect));
        click(music, R.id.tv_mymusic_collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.music_save, collectIcon(music, R.id.tv_mymusic_collect));
        click(music, R.id.tv_mymusic_collect);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.music_not_save, collectIcon(music, R.id.tv_mymusic_collect));

        page.videoPlayer("201");
        MoviePlayerActivty movie = start(page, MoviePlayerActivty.class).get();
        click(movie, R.id.txt_collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The lesson screen shows the same icon on its own collect view.
        assertEquals(R.drawable.music_save, collectIcon(movie, R.id.txt_collect));
    }

    @Test
    public void theEndsOfTheListAreToldWithTheServersMessage() {
        page.bianting("101");
        MusicActivity music = start(page, MusicActivity.class).get();
        // Back from the first text keeps it on screen and toasts the server's message.
        click(music, R.id.img_playFront);
        assertEquals("已经是第一篇了", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(music).contains("春晓"));

        page.videoPlayer("203");
        MoviePlayerActivty movie = start(page, MoviePlayerActivty.class).get();
        click(movie, R.id.btn_playNext);
        // Lesson 203 is the last, so the next arrow keeps it on screen.
        assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(movie).contains("十以内的减法"));
    }

    @Test
    public void aDownloadedVideoIsPlayedFromTheCache() throws Exception {
        page.videoPlayer("203");
        ActivityController<MoviePlayerActivty> screen = start(page, MoviePlayerActivty.class);
        // LOCAL_CACHE_DIR is Player's static cache folder, read by reflection.
        File cached = new File(ReflectionHelpers.<String>getStaticField(Player.class, "LOCAL_CACHE_DIR"), "video203.mp4");
        // A cut download left its first bytes: this one goes on from there.
        byte[] served = Files.readAllBytes(new File("stubs/backend/www/media/video203.mp4").toPath());
        File partial = new File(cached.getPath() + "_temp");
        partial.getParentFile().mkdirs();
        // The first 10 bytes of the served file are placed under the _temp name.
        Files.write(partial.toPath(), Arrays.copyOf(served, 10));
        click(screen.get(), R.id.media_player_btn_down_load);
        // Up to 10 idle() rounds, until the finished file appears.
        for (int i = 0; i < 10 && !cached.exists(); i++) {
            idle();
        }
        // The resumed download holds exactly the served bytes.
        assertArrayEquals(served, Files.readAllBytes(cached.toPath()));
        screen.pause().stop().destroy();
        surface(screen.get(), false); // the window goes after the screen

        // A server that takes no ranges: it sends whole files, or cuts one off after 10 bytes.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 with the full length; only cut.mp4 stops after 10 bytes,
        // leaving the client short.
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served, 0, exchange.getRequestURI().getPath().endsWith("cut.mp4") ? 10 : served.length);
            exchange.close();
        });
        plain.start();
        // Port 0 let the system pick a free port, which is read back here.
        String plainMedia = "http://127.0.0.1:" + plain.getAddress().getPort() + "/media/";
        File cutOff = new File(cached.getParent(), "cut.mp4");
        File whole = new File(cached.getParent(), "whole.mp4");
        try {
            page.videoPlayer("203");
            MoviePlayerActivty movie = start(page, MoviePlayerActivty.class).get();
            // The player names the file after the URL's last part, slash included.
            assertEquals(DataSource.toDataSource(cached.getParent() + File.separator + "/video203.mp4"), lastSource());
            assertTrue(MoviePlayer.create().isPlaying());

            // A download cut off midway keeps its "_temp" name, to be resumed.
            MoviePlayer.create().setHttpDataSource(plainMedia + "cut.mp4");
            click(movie, R.id.media_player_btn_down_load);
            idle();
            // A short download never gets the final name.
            assertFalse(cutOff.exists());
            assertEquals(10, new File(cutOff.getPath() + "_temp").length());
            // A whole file sent to a resumed download replaces the cached bytes.
            Files.write(new File(whole.getPath() + "_temp").toPath(), Arrays.copyOf(served, 10));
            MoviePlayer.create().setHttpDataSource(plainMedia + "whole.mp4");
            click(movie, R.id.media_player_btn_down_load);
            idle();
            // The result equals the served file, so the 10 old bytes were not kept in front of it.
            assertArrayEquals(served, Files.readAllBytes(whole.toPath()));
            // An address with no host leaves nothing to download.
            assertFalse(MoviePlayer.create().setHttpDataSource("media/video203.mp4"));
            click(movie, R.id.media_player_btn_down_load);
        } finally {
            // stop(0) closes the server at once, and the deletes keep these cache files from
            // reaching the next test.
            plain.stop(0);
            cached.delete();
            cutOff.delete();
            new File(cutOff.getPath() + "_temp").delete();
            whole.delete();
        }
    }
}
