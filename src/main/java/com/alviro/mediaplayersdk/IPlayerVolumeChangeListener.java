/*
 * Callback whose volume fraction Player shows as a rounded percentage.
 */
package com.alviro.mediaplayersdk;

public interface IPlayerVolumeChangeListener {

	public void onVolumeChange(double percent);

}
