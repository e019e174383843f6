/*
 * Shares one IMoviePlayer: inital must store the Application first, because create returns null
 * until then and afterwards builds the Player once and keeps returning it.
 */
package com.alviro.mediaplayersdk;

import android.app.Application;

public class MoviePlayer {
	
	private MoviePlayer () {}
	
	private static IMoviePlayer singleton = null ;
	private static Application mContext ;
	
	public synchronized static void inital (Application context) {
		MoviePlayer.mContext = context ;
	}
	
	public synchronized static IMoviePlayer create () {
		if (singleton == null) {
			if (mContext != null) {
				singleton = new Player (mContext) ;
			}
		}
		return singleton ;
	}
}
