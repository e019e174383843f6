/*
 * Callback that receives brightness as a fraction of the maximum.
 */
package com.alviro.mediaplayersdk;

public interface IPlayerBrightnessChangeListener {

	public void onBrightnessChange(double percent);

}
