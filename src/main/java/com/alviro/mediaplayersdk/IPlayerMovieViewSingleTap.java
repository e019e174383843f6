/*
 * Callback for a single tap that PlayerGestureListener forwards.
 */
package com.alviro.mediaplayersdk;

import android.view.MotionEvent;

public interface IPlayerMovieViewSingleTap
{

	public void onSingleTapUp(MotionEvent e);
	
}
