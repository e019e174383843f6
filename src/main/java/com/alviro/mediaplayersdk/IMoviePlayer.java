/*
 * Contract for the playback object MoviePlayer.create returns: bind a screen with onCreate, set an
 * HTTP source, then start, pause, download or reset it.
 */
package com.alviro.mediaplayersdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import java.io.IOException;

public interface IMoviePlayer {

	public void pause() ;
	public void start() throws IllegalStateException, IOException ;
	public void onCreate (Activity activity, View view) ;
	public void reset() ;
	public boolean isPlaying() ;
	public boolean setHttpDataSource (String mediaUrl) ;
	public void download () ;
	public void onConfigurationChanged(Configuration newConfig);
	
}
