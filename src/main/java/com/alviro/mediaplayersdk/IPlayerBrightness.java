/*
 * Brightness control driven by slide percentages, exposing current and maximum levels.
 */
package com.alviro.mediaplayersdk;

public interface IPlayerBrightness
{

	public void onBrightnesstSlideChange(float slidePercent);
	public void onBrightnessSlideOver () ;
	public int getCurrentBrightness ();
	public int getMaxBrightness() ;
	
}
