/*
 * Volume control driven by slide percentages, exposing current and maximum levels.
 */
package com.alviro.mediaplayersdk;

public interface IPlayerVolume
{

	public void onVolumeSlideChange(float slidePercent);
	public void onVolumeSlideOver () ;
	public int getCurrentVolume ();
	public int getMaxVolume() ;
	
}
