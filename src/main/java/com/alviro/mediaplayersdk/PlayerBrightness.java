/*
 * Maps vertical drags to this activity's window brightness on a 0–255 scale. Each drag adds to a
 * baseline first read from the system brightness setting, and the result is written as the
 * window's brightness override and reported to the listener as a fraction. onBrightnessSlideOver
 * makes the window's value the baseline for the next drag.
 */
package com.alviro.mediaplayersdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

public class PlayerBrightness implements IPlayerBrightness
{

	private Activity mContext ;
	private float mBrightness ;
	private final float MAX_BRIGHTNESS = 255 ;
	private IPlayerBrightnessChangeListener mListener ;
	
	public PlayerBrightness (
		Activity context,
		IPlayerBrightnessChangeListener listener
	) {
		mContext = context ;
		// Baseline for a drag, read once here; onBrightnessSlideOver takes the value a drag left.
		mBrightness = getBrightness () ;
		mListener = listener ;
	}

	protected int getBrightness ()
	{
		// Stays 0 if the system setting cannot be found.
		int brightness = 0;
		ContentResolver contentResolver = mContext.getContentResolver ();
		try
		{
			brightness =
					Settings.System.getInt (contentResolver,
							Settings.System.SCREEN_BRIGHTNESS);

		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace ();
		}
		return brightness;
	}

	protected void setBrightness (float brightValue)
	{

		WindowManager.LayoutParams lp = mContext.getWindow ()
				.getAttributes ();
		// Worked example: 227 gives 227 / 255 ≈ 0.89. A value of 0 or below sets no override, so
		// the window follows the system setting.
		lp.screenBrightness = brightValue <= 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightValue
				/ MAX_BRIGHTNESS;
		mContext.getWindow ().setAttributes (lp);
	}

	@Override
	public void onBrightnesstSlideChange (float slidePercent)
	{
		float brightness = mBrightness;

		// Worked example: baseline 100 and slide 0.5 add (int) 127.5 = 127, giving 227, which lies
		// within 0–255 and so is kept.
		brightness += (float) (int) (slidePercent * MAX_BRIGHTNESS);

		if (brightness > MAX_BRIGHTNESS)
		{
			brightness = MAX_BRIGHTNESS;
		}
		else if (brightness < 0)
		{
			brightness = 0;
		}

		setBrightness (brightness);
		
		// invoke the listener
		if (mListener != null) {
			double percent = (double) brightness / (double) MAX_BRIGHTNESS ;
			mListener.onBrightnessChange(percent) ;
		}
		
	}

	@Override
	public int getMaxBrightness ()
	{
		return (int) MAX_BRIGHTNESS;
	}

	@Override
	public int getCurrentBrightness ()
	{
		return getBrightness ();
	}

	@Override
	public void onBrightnessSlideOver ()
	{
		// A drag sets this window's brightness only; below 0 the window follows the system setting.
		float brightness = mContext.getWindow ().getAttributes ().screenBrightness ;
		// Worked example: an override of 0.5 gives a baseline of 127.5.
		mBrightness = brightness < 0 ? getBrightness () : brightness * MAX_BRIGHTNESS ;
	}

}
