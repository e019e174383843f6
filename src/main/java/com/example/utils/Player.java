/*
 * Wraps a MediaPlayer that streams audio from a URL and keeps a SeekBar in step with it. A Timer
 * ticks once a second from construction; while audio plays and the bar is not held, each tick
 * posts a message to a main-thread Handler, which scales the current position to the bar's range.
 * playMusic prepares synchronously and onPrepared starts playback, so a successful playMusic
 * begins playing. Buffering updates drive the bar's secondary progress and broadcast a next-track
 * intent when progress reaches 99. stop cancels the timer and releases the player, and a cancelled
 * Timer cannot be scheduled again, so the instance is not reusable afterwards.
 */
package com.example.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;

import com.example.mywork.music.MusicActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, Serializable {

    public MediaPlayer mMediaPlayer;// 播放对象
    private SeekBar mSeekBar;// 音乐播放作用条
    /**
     * Scheduled in the constructor and cancelled only in stop.
     */
    private Timer mTimer = new Timer();// 定时器
    /**
     * Position in milliseconds. It is saved on pause, used by playUrl to resume, and sent in the
     * next-track broadcast.
     */
    private int mPosition;// 播放位置
    private String mUrl;
    private Context mContext;

    /**
     * Creates the player and starts the one-second timer at once. Ticks do nothing until audio is
     * playing.
     */
    public Player(SeekBar seekBar, Context context) {
        super();
        this.mSeekBar = seekBar;
        this.mContext = context;

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Performs the same setup as the two-argument constructor.
     */
    public Player(SeekBar seekBar, MusicActivity musicActivity, Context context) {
        super();
        this.mSeekBar = seekBar;
        this.mContext = context;

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTimer.schedule(timerTask, 0, 1000);
    }

    public void setSeekBar(SeekBar seekBar) {
        this.mSeekBar = seekBar;
    }

    /**
     * Resumes only after playMusic has stored a URL; before that it does nothing.
     */
    public void play() {
        if (!StringUtils.isEmpty(mUrl)) {
            mMediaPlayer.start();
        }
    }

    /**
     * Acts as a play/pause toggle. While playing, it pauses. Otherwise a saved position above zero
     * resumes from there, and only a fresh start with no saved position loads url. Example: paused
     * at 42000 ms, a call seeks to 42000 and starts without reloading, even if url is different.
     */
    public void playUrl(String url) {
        if (mMediaPlayer.isPlaying()) {
            pause();
            mPosition = mMediaPlayer.getCurrentPosition();
        } else {
            if (mPosition > 0) {
                mMediaPlayer.seekTo(mPosition);
                mMediaPlayer.start();
            } else {
                playMusic(url);
            }
        }
    }

    /**
     * An empty url is ignored. reset clears the previous source so a new one can be set, and
     * prepare blocks until the source is ready, after which onPrepared starts playback. Failures
     * are printed and leave the player unprepared.
     */
    public void playMusic(String url) {
        if (!StringUtils.isEmpty(url)) {
            mUrl = url;
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepare();// 缓冲
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the one-argument overload, this one seeks and starts explicitly after prepare.
     * position is in milliseconds.
     */
    public void playMusic(String url, int position) {

        if (!StringUtils.isEmpty(url)) {
            mUrl = url;
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepare();// 缓冲
                mMediaPlayer.seekTo(position);
                mMediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the position so that playUrl can resume from it.
     */
    public void pause() {
        mMediaPlayer.pause();
        mPosition = mMediaPlayer.getCurrentPosition();
    }

    /**
     * Synchronized with the timer task, so a tick cannot use the player while it is being
     * released. isReset true clears the field, which makes the task's null check skip later ticks.
     * With false, the field still refers to the released player.
     */
    public synchronized void stop(boolean isReset) {
        // The progress timer and its queued updates end with the player.
        mTimer.cancel();
        handler.removeMessages(0);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            if (isReset) {
                mMediaPlayer = null;
            }
        }
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * Runs on the timer thread. It asks the main-thread handler for an update while playing, but
     * not while the user holds the seek bar, so a drag is not overwritten. It holds the lock of
     * stop, so the player is not released between the check and the use.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            synchronized (Player.this) {
                if (mMediaPlayer == null)
                    return;
                if (mMediaPlayer.isPlaying() && !mSeekBar.isPressed())
                    handler.sendEmptyMessage(0);// 发送message
            }
        }
    };

    /**
     * Runs on the main thread, where the seek bar may be changed. Example: with a max of 100,
     * position 30000 ms and duration 120000 ms give 100 * 30000 / 120000 = 25. A duration of zero
     * or less, as before a source is known, skips the update and so avoids dividing by zero.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int position = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();

            if (duration > 0) {
                long pos = mSeekBar.getMax() * position / duration;
                mSeekBar.setProgress((int) pos);
            }
        }
    };

    /**
     * Starts playback as soon as preparation completes.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // bufferingProgress is a percentage, so the secondary progress lines up only with a bar
        // whose max is 100.
        mSeekBar.setSecondaryProgress(bufferingProgress);
        int duration = mMediaPlayer.getDuration();
        int currentProgress = duration > 0 ? mSeekBar.getMax() * mMediaPlayer.getCurrentPosition() / duration : 0;
        Log.e(currentProgress + "% play", bufferingProgress + " buffer");
        // Example: with max 100, duration 200000 ms and position 198500 ms, the value is 100 *
        // 198500 / 200000 = 99, so the broadcast fires. It can fire on every buffering update that
        // lands in that range. The intent carries the last paused position, not the current one.
        if (currentProgress == 99) {

            final Intent intent = new Intent("com.mywork.music.next");
            intent.putExtra("position", mPosition);
            mContext.sendBroadcast(intent);
        }
    }
}
