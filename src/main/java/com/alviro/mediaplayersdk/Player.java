/*
 * Drives one Android MediaPlayer behind a player layout. onCreate binds the layout's controls and
 * surface, setHttpDataSource picks a URL and its cache path, and start either resumes at the saved
 * position or loads the source (the cached file when it exists) and prepares it asynchronously.
 * mPosition and mPlayerStart are the shared state: pause, surfaceDestroyed and the seek bar write
 * the resume point, while start, surfaceCreated and onStopTrackingTouch read it to choose between
 * resuming and reloading. Gestures on the movie view reach the volume and brightness helpers,
 * whose callbacks show a percentage panel here, and a countdown hides the controls again. Calls
 * must run in the order onCreate, setHttpDataSource, start; reset releases the MediaPlayer until
 * the next onCreate.
 */
package com.alviro.mediaplayersdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.mediaplayersdk.download.DownloadExecutorFactory;
import com.alviro.mediaplayersdk.download.DownloadExecutorManager;
import com.alviro.mediaplayersdk.download.IDownloadExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player
	implements 	MediaPlayer.OnBufferingUpdateListener	,
				MediaPlayer.OnCompletionListener		,
				MediaPlayer.OnErrorListener				,
				MediaPlayer.OnPreparedListener			,
				SurfaceHolder.Callback					,
				View.OnClickListener 					,
				SeekBar.OnSeekBarChangeListener			,
				IMoviePlayer							,
				IPlayerBrightnessChangeListener			,
				IPlayerMovieViewSingleTap				,
				IPlayerVolumeChangeListener
{

	/**
	 * Computed once when the class loads; download writes cached files here and start reads them.
	 */
	private final static String LOCAL_CACHE_DIR = 
			Environment.getExternalStorageDirectory ().getAbsolutePath () 
			+ File.separator
			+ "VideoCache" ;
			
	private MediaPlayer mMediaPlayer ;
	private View	btn_play				;
	private View	btn_back				;
	private View	btn_download			;
	private PlayerMovieView	view_display	;
	
	/**
	 * Resume point in milliseconds. A positive value makes start and surfaceCreated resume the
	 * loaded source, while 0 makes start load the source again.
	 */
	private int		mPosition				;
	/**
	 * True from a successful start until pause, completion, an error, reset or a new source; the
	 * play button uses it to toggle.
	 */
	private boolean	mPlayerStart	= false	;
	
	private SeekBar seb_progress			;
	private Timer 	mSeekBarTimer			;
	
	private Activity							mActivity 	;
	private final RelativeLayout.LayoutParams 	RELATIVE_LAYOUT_FULL_SCREEN ;
		{
			// Applied to the movie view in landscape so that the video fills its parent.
			RELATIVE_LAYOUT_FULL_SCREEN = new RelativeLayout.LayoutParams (
				RelativeLayout.LayoutParams.MATCH_PARENT	,
				RelativeLayout.LayoutParams.MATCH_PARENT	);
		}
		
	/**
	 * Both paths are null until setHttpDataSource accepts a URL, and they are set or cleared
	 * together.
	 */
	private String mDataSourcePath 	;
	private String mLocalPath 		;
	
	private CountTimer mHideSeekBarCountTimer ;
	/**
	 * Fires when the hide countdown finishes and hides the bottom controls plus whichever optional
	 * panels the layout has.
	 */
	private CountTimer.OnFinishListener mCountTimerListener = new CountTimer.OnFinishListener() {
			
			@Override
			public void onCountFinish() {
				view_controllerBottom.setVisibility(View.GONE);
				if (view_volumeBrightness != null) {
					view_volumeBrightness.setVisibility(View.GONE) ;
				}
				if (view_controllerTop != null) {
					view_controllerTop.setVisibility(View.GONE);
				}
			}
		} ;
		
	private View 		view_controllerBottom		;
	private View 		view_controllerTop			;
	private View 		view_root					;
	private View 		view_volumeBrightness		;
	private ImageView	img_volumeBrightness		;
	private TextView	txt_volumeBrightness		;
	private ImageView	btn_fullScreenSwitcher		;
	private View		view_media_player_empty		;
		
	private PlayerGestureListener mGestureListener 		;
	private PlayerBrightness 	mPlayerLight 		;
	private PlayerVolume		mPlayerVolume		;
	
	/**
	 * The volume helper is built once here and kept across screens; brightness is rebuilt in
	 * onCreate because it works on that activity's window.
	 */
	public Player (Context context) {
		mPlayerVolume = new PlayerVolume (context,this) ;
	}

	/**
	 * The layout must contain the play button, seek bar, bottom controller and movie view, which
	 * are used without null checks; every other view is optional.
	 */
	@Override
	public void onCreate(Activity activity, View view) {
		mActivity = activity ;
		// Each screen gets its own MediaPlayer: reset() releases the last screen's one.
		mMediaPlayer = new MediaPlayer () ;
		mPlayerLight = new PlayerBrightness (activity,this) ;
		
		view_root = view ;
		
		// The placeholder stays visible until start succeeds in starting playback.
		view_media_player_empty = view_root.findViewById(R.id.media_player_empty);
		if (view_media_player_empty != null) {
			view_media_player_empty.setVisibility(View.VISIBLE);
		}
		
		btn_back = view_root.findViewById(R.id.media_player_btn_back) ;
		if (btn_back != null) {
			btn_back.setOnClickListener(this);
			// The back button shows only in landscape; onConfigurationChanged toggles it.
			btn_back.setVisibility(View.GONE);
		}
		
		btn_download = view_root.findViewById(R.id.media_player_btn_down_load) ;
		if (btn_download != null) {
			btn_download.setOnClickListener(this) ;
		}
		
		btn_fullScreenSwitcher = (ImageView) view_root.findViewById (R.id.media_player_btn_full_screen_switcher) ;
		if (btn_fullScreenSwitcher != null) {
			btn_fullScreenSwitcher.setOnClickListener(this);
			btn_fullScreenSwitcher.setVisibility(View.VISIBLE);
		}
		
		btn_play = (ImageView) view_root.findViewById(R.id.media_player_pause_or_play) ;
		((ImageView)btn_play).setImageResource(R.drawable.media_player_play_icon);
		btn_play.setOnClickListener(this);
		
		view_volumeBrightness = view_root.findViewById (R.id.media_player_view_volume_light);
		if (view_volumeBrightness != null) {
    		img_volumeBrightness	= (ImageView) view_root.findViewById (R.id.media_player_view_volume_light_icon) ;
    		txt_volumeBrightness	= (TextView) view_root.findViewById (R.id.media_player_view_volume_light_title) ;
    		view_volumeBrightness.setVisibility(View.GONE);
    	}
		
		seb_progress = (SeekBar) view_root.findViewById (R.id.media_player_seek_bar);
		seb_progress.setProgress(0);
		seb_progress.setOnSeekBarChangeListener(this);
		
		view_controllerBottom = view_root.findViewById (R.id.media_player_view_controller_button) ;
		view_controllerBottom.setVisibility(View.VISIBLE) ;

		view_controllerTop = view_root.findViewById (R.id.media_player_view_top) ;
		if (view_controllerTop != null) {
			view_controllerTop.setVisibility(View.VISIBLE) ;
		}
		
		// Slides on the left and right of the screen reach the volume and brightness helpers, and
		// taps come back to onSingleTapUp.
		mGestureListener = new PlayerGestureListener (activity) ;
		mGestureListener.setPlayerLight(mPlayerLight);
		mGestureListener.setPlayerVolume(mPlayerVolume);
		mGestureListener.setSingleTapListener(this);
		
		view_display = (PlayerMovieView) view_root.findViewById (R.id.media_player_movie_view) ;
		// The surface callbacks let playback pause when the surface goes and resume when it
		// returns.
		view_display.getHolder().setKeepScreenOn(true);
		view_display.getHolder().addCallback(this);
		view_display.setOnClickListener(this);
		view_display.setPlayerGestureListener(mGestureListener);
		
		// The prepared listener is registered in start, just before each asynchronous load.
		mMediaPlayer.setOnBufferingUpdateListener(this) ;
		mMediaPlayer.setOnCompletionListener(this) ;
		mMediaPlayer.setOnErrorListener(this) ;
	}

	@Override
	public void onClick(View v) {
		
		// Views are matched by identity, so clicks from any other view, the movie view included,
		// do nothing.
		if (v == btn_play) {
			
			// Any toggle restarts the countdown that hides the controls.
			startHideViewTimer();
			
			if (mPlayerStart) {
				pause() ;
			} else {
				// A failed load, such as a bad source, only shows a short toast; mPlayerStart
				// stays false, so the next tap tries again.
				try {
					start() ;
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText (mActivity, "播放异常", Toast.LENGTH_SHORT).show() ;
				}
			}
		} else if (v == btn_download) {
			download () ;
		} else if (v == btn_fullScreenSwitcher) {
			// Only the requested orientation flips here; the window and layout changes follow in
			// onConfigurationChanged.
			if (mActivity.getRequestedOrientation() 
					== ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mActivity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
			} else {
				mActivity.setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (v == btn_back) {
			mActivity.setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The branch reads the activity's current configuration, not newConfig.
		if (mActivity.getResources().getConfiguration()
			.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mActivity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			view_display.setLayoutParams (RELATIVE_LAYOUT_FULL_SCREEN) ;
			view_display.getHolder().setFixedSize(RELATIVE_LAYOUT_FULL_SCREEN.width, RELATIVE_LAYOUT_FULL_SCREEN.height) ;
			
			if (btn_back != null) {
				btn_back.setVisibility(View.VISIBLE) ;
			}
			
			if (btn_fullScreenSwitcher != null) {
				btn_fullScreenSwitcher.setBackgroundResource(R.drawable.media_player_close_full_screen_icon) ;
			}
			
		} else if (mActivity.getResources().getConfiguration()
				.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			// Returning to portrait clears full screen and keep-screen-on.
			mActivity.getWindow().clearFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			if (btn_back != null) {
				btn_back.setVisibility(View.GONE) ;
			}
			
			if (btn_fullScreenSwitcher != null) {
				btn_fullScreenSwitcher.setBackgroundResource(R.drawable.media_player_full_screen_icon) ;
			}
			
		}
	}
	
	/**
	 * Pause movie player
	 */
	@Override
	public void pause () {
		
		if (mPlayerStart) {
			// The position is read before pausing so that start resumes from the same place.
			mPosition = mMediaPlayer.getCurrentPosition() ;
			mMediaPlayer.pause () ;
			((ImageView)btn_play).setImageResource(R.drawable.media_player_play_icon);
			mPlayerStart 			= false 	;
			cancelSeekBarUpdateTimer () 		;
		}
	}
	
	protected boolean localCacheFileExists () {
		// mLocalPath must already be set; start and download call this only after a source was
		// accepted.
		File cacheFile = new File (mLocalPath) ;
		return cacheFile.exists() ;
	}
	
	protected void cancelSeekBarUpdateTimer () {
		
		// Safe to call repeatedly, because the null check skips the timer once it is cleared.
		if (mSeekBarTimer != null) {
			mSeekBarTimer.cancel() ;
			mSeekBarTimer = null  ;
		}
		
	}
	
	protected void startSeekBarUpdateTimer () {
		cancelSeekBarUpdateTimer () ;
		
		// Daemon timer: the first tick comes after 1000 ms and the next every 1000 ms, all on the
		// timer's own thread.
		this.mSeekBarTimer = new Timer (true) ;
		this.mSeekBarTimer.schedule (new TimerTask() {

			@Override
			public void run() {
				// Ticks do nothing while paused; each tick copies the duration into the maximum
				// and the position into the progress, so both stay in milliseconds.
				if (mMediaPlayer.isPlaying()) {
					mPosition = mMediaPlayer.getCurrentPosition() ;
					seb_progress.setMax (mMediaPlayer.getDuration()) ;
					seb_progress.setProgress (mPosition) ;
				}
			}
			
		}, 1000 , 1000 ) ;
	}

	@Override
	public void start() throws IllegalStateException, IOException {
		
		// Resume path: the source is already prepared, so playback restarts and seeks back to the
		// saved point.
		if (mPosition > 0) {
			
			mMediaPlayer.start() ;
			mMediaPlayer.seekTo(mPosition) ;
			
		} else {
		
			// Without a source, start returns before any state changes, so the button keeps the
			// play icon.
			if (mDataSourcePath == null) {
				return ;
			} 
			
			// A previously downloaded file wins over streaming the URL.
			String dataSource = 
				(
					localCacheFileExists() ? 
					mLocalPath : 
					mDataSourcePath 
				) ;
			
			// MediaPlayer accepts setDataSource only in its idle state, so the player is reset
			// first, which also drops any earlier source.
			mMediaPlayer.reset() ;	
			mMediaPlayer.setDataSource (dataSource) ;
			// Asynchronous: onPrepared starts playback once the source is ready; a failure reaches
			// onError.
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.prepareAsync() ;
			mMediaPlayer.setDisplay(view_display.getHolder()) ;
			
		}
		
		// State and icon change at once, even though playback actually begins later in onPrepared.
		mPlayerStart = true ;
		((ImageView) btn_play).setImageResource(R.drawable.media_player_pause_icon) ;
		startSeekBarUpdateTimer() ;
		
		if (view_media_player_empty != null) {
			view_media_player_empty.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void reset() {
		
		// stop is called only while playing; release follows either way.
		if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
		// The released player cannot be used again; the next onCreate creates a new one.
		mMediaPlayer.release() ;
		if (seb_progress != null) {
			seb_progress.setProgress(0) ;
		}
		mPlayerStart = false ;
		mPosition = 0 ;
		// The progress ticks would ask the released MediaPlayer, which throws.
		cancelSeekBarUpdateTimer () ;
	}

	@Override
	public boolean isPlaying() {
		try {
			return mMediaPlayer.isPlaying() ;
		} catch (Exception ex) {
			return false ;
		}
	}

	@Override
	public boolean setHttpDataSource (String mediaUrl) {
		
		// An empty or null URL is rejected and leaves the previous source in place.
		if (mediaUrl == null || mediaUrl.length() == 0)
			return false ;
		
		Uri uri = Uri.parse (mediaUrl) ;
        
        // A URL without a host, or with a host under four characters such as "ab", clears both
        // paths, so start does nothing afterwards.
        if (uri.getHost () == null || uri.getHost().length() < 4) {
        	mDataSourcePath = null ;
        	mLocalPath = null ;
        	return false ;
        }

        mDataSourcePath = mediaUrl ;
        
		// The cache path ends with the URL's text from its last slash onward: a URL ending in
		// /v/a.mp4 gives a path ending in /a.mp4.
		int idx = mDataSourcePath.lastIndexOf ("/") ;
		mLocalPath = LOCAL_CACHE_DIR + File.separator + mDataSourcePath.substring(idx) ;
	
		/*
		 * the previous data source is different  
		 */
		if (mPosition > 0) {
			// Clearing the resume point makes the next start take the reload branch for the new
			// URL.
			mMediaPlayer.stop() ;
			mPosition = 0 ;
			mPlayerStart = false ;
		}
		
		return true ;
	}

	@Override
	public void download () {
		// Both paths come from setHttpDataSource; nothing is queued without a source or when the
		// cached file already exists.
		if (mLocalPath != null && !localCacheFileExists ()) {
			// The download runs through the shared manager from the streaming URL to the same
			// cache path that start checks.
			IDownloadExecutor downloadExecutor = 
					DownloadExecutorFactory.create (
							this.mDataSourcePath, 
							this.mLocalPath
							) ;
			DownloadExecutorManager.getInstance().run (downloadExecutor) ; 
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Only the player pauses; mPlayerStart and the button stay the same, so
		// onStopTrackingTouch knows whether to continue.
		mMediaPlayer.pause () ;
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Worked example: progress 300 of max 1000 on a 60000 ms video gives (300 / 1000) * 60000
		// = 18000 ms. Once the maximum equals the duration, the position is simply the progress.
		float currentProgress = seekBar.getProgress () ;
    	float MaxProgress = seekBar.getMax() ;
    	float mediaDuration = mMediaPlayer.getDuration() ;
    	int position = (int) ((currentProgress / MaxProgress) * mediaDuration) ;
    	
    	// Playback goes on only if it was started; a paused player stays paused and resumes from
    	// the new position.
    	if (mPlayerStart) {
    		mMediaPlayer.start() ;
    	} else {
    		mPosition = position ;
    	}
    	mMediaPlayer.seekTo(position) ;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only runs with a saved resume point: it attaches the new surface and continues playback
		// unless the user paused it.
		if (mPosition > 0) {
			mMediaPlayer.setDisplay(view_display.getHolder()) ;
			if (mPlayerStart) {
				mMediaPlayer.start() ;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) { }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// isPlaying() answers false for a player that reset() released before the surface went.
		if (isPlaying()) {
			mPosition = mMediaPlayer.getCurrentPosition() ;
			mMediaPlayer.pause() ;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The seek bar is scaled to milliseconds, matching the update timer.
		seb_progress.setMax( mp.getDuration () ) ;
		mp.start() ;
		// mPosition is normally 0 here, because start reloads only when no resume point is saved.
		mp.seekTo(mPosition) ;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds to 0, the resume point too, and returns the button and seek bar to the stopped
		// state.
		mp.pause() ;
		mp.seekTo (0) ;
		mPosition = 0 ;
		seb_progress.setProgress(0) ;
		((ImageView)btn_play).setImageResource (R.drawable.media_player_play_icon) ;
		mPlayerStart = false ;
		cancelSeekBarUpdateTimer () ;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Only unknown errors show a toast; every error still pauses.
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			Toast.makeText (mActivity, "未知错误", Toast.LENGTH_SHORT).show() ;
		}
		// pause acts only while mPlayerStart is set; it saves state, swaps the icon and stops the
		// ticks.
		pause() ;
		// The errored player cannot resume: the next start() loads the source again.
		mPosition = 0 ;
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true ;
	}

	@Override
	public void onSingleTapUp(MotionEvent e) {
		view_controllerBottom.setVisibility(View.VISIBLE) ;
		if (view_controllerTop != null) {
			view_controllerTop.setVisibility(View.VISIBLE) ;
		}
		startHideViewTimer () ;
	}
	
	protected void startHideViewTimer () {
		
		// Cancelling the previous countdown keeps a single one running, and every interaction
		// restarts it in full.
		if (mHideSeekBarCountTimer != null) {
			mHideSeekBarCountTimer.cancel();
		}
		mHideSeekBarCountTimer = new CountTimer (3*1000,1*1000) ;
		mHideSeekBarCountTimer.setOnFinishListener(mCountTimerListener);
		mHideSeekBarCountTimer.start() ;
	}
	
	/**
	 * Returns false when the layout has no volume and brightness panel, and callers then skip the
	 * icon and text.
	 */
	protected boolean showVolumeBrightnessControllerView () {
		if (view_volumeBrightness != null) {
			if (view_volumeBrightness.getVisibility() != View.VISIBLE) {
				view_volumeBrightness.setVisibility(View.VISIBLE);
			}
			return true ;
		}
		return false ;
	}

	@Override
	public void onVolumeChange(double percent) {
		if (this.showVolumeBrightnessControllerView () == true) {
			img_volumeBrightness.setImageResource(R.drawable.media_player_sound_icon);
			// Worked example: percent 0.456 rounds to 46 and shows "46 %".
			txt_volumeBrightness.setText( Long.toString(Math.round(percent*100))  + " %");
			startHideViewTimer();	
		}
	}

	@Override
	public void onBrightnessChange(double percent) {
		if (this.showVolumeBrightnessControllerView () == true) {
			img_volumeBrightness.setImageResource(R.drawable.media_player_brightness_icon);
			txt_volumeBrightness.setText( Long.toString(Math.round(percent*100))  + " %");
			startHideViewTimer() ;
		}
	}
	
}
