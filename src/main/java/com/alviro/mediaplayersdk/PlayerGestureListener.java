/*
 * Turns scrolls on the movie view into volume or brightness slides and forwards taps. onScroll
 * chooses a side from where the drag began and passes the vertical travel as a fraction of the
 * screen height; onSingleTapUp forwards taps; onActionUp, called by PlayerMovieView on finger
 * lift, ends the slide on that same side. The volume and brightness helpers must be set before any
 * scroll or finger lift, because they are called without null checks.
 */
package com.alviro.mediaplayersdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener
{

	private Activity mActivity ;
	private IPlayerVolume mPlayerVolume ;
	private IPlayerBrightness mPlayerBrightness ;
	private double mVolumeScrollRangeX ;
	private double mBrightnessScrollRangeX ;
	private float mStartPosX ;
	private IPlayerMovieViewSingleTap mSingleTapListener ;

	public PlayerGestureListener (Activity context)
	{
		this.mActivity = context;
	}

	public void setPlayerVolume (IPlayerVolume playerVolume)
	{
		this.mPlayerVolume = playerVolume;
	}

	public void setPlayerLight (
		IPlayerBrightness playerLight
	)
	{
		this.mPlayerBrightness = playerLight;
	}

	public void setSingleTapListener (
		IPlayerMovieViewSingleTap singleTapListener
	)
	{
		this.mSingleTapListener = singleTapListener;
	}

	@Override
	final public boolean onScroll (
		MotionEvent e1,
		MotionEvent e2,
		float distanceX,
		float distanceY
	)
	{
		float percent = 0f;
		// Kept in a field so that onActionUp can tell which side the drag started on.
		mStartPosX = e1.getX ();
		float mStartPosY = e1.getY ();
		float mCurrPosY = e2.getY ();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics ();

		// The metrics are read on each scroll, so the bands follow the current orientation.
		mActivity
				.getWindowManager ().getDefaultDisplay ()
				.getMetrics (mDisplayMetrics);

		// left 40% of the screen controls volume, right 40% controls brightness
		this.mVolumeScrollRangeX =
				mDisplayMetrics.widthPixels
						* 0.4;
		this.mBrightnessScrollRangeX =
				mDisplayMetrics.widthPixels
						* 0.6;

		float mDisplayHeightRange =
				((float) mDisplayMetrics.heightPixels)
						* 0.8F;

		// Upward drags are positive. Worked example: on a 1920 px tall screen the range is 1536,
		// so dragging up 768 px gives 0.5. The value is measured from the drag's start, not from
		// the previous event.
		percent = (mStartPosY - mCurrPosY) / mDisplayHeightRange;
		
		System.out.println("startY:" + mStartPosY
				+ " scrollY:" + mCurrPosY
				+ " percent:" + percent);
		
		// Worked example: on a 1080 px wide screen, starts below x 432 control volume, starts
		// above x 648 control brightness, and the middle band does nothing.
		if (mStartPosX < mVolumeScrollRangeX)
		{
			mPlayerVolume.onVolumeSlideChange (percent);
		}
		else if (mStartPosX > mBrightnessScrollRangeX)
		{
			mPlayerBrightness.onBrightnesstSlideChange (percent);
		}

		// The base class returns false, so the touch counts as unhandled here and PlayerMovieView
		// still sees the finger lift.
		return super.onScroll (e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapUp (MotionEvent e)
	{
		if (mSingleTapListener != null)
		{
			mSingleTapListener.onSingleTapUp (e);
		}
		return super.onSingleTapUp (e);
	}

	public void onActionUp (MotionEvent e)
	{
		// Commits the side where the latest drag began, as onScroll picked it. Before any scroll the
		// start and both bounds are 0, so neither side is committed.
		if (mStartPosX < mVolumeScrollRangeX)
		{
			mPlayerVolume.onVolumeSlideOver ();
		}
		else if (mStartPosX > mBrightnessScrollRangeX)
		{
			mPlayerBrightness.onBrightnessSlideOver ();
		}
	}

}
