/*
 * Surface view that shows the video and routes its touches. Each touch fires a click and goes to a
 * gesture detector built around the attached PlayerGestureListener. When the detector does not
 * handle a finger lift, the listener's onActionUp ends any volume or brightness slide.
 */
package com.alviro.mediaplayersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class PlayerMovieView extends SurfaceView
{

	private GestureDetector mGestureDetector;
	private PlayerGestureListener mGestureListener ;
	
	public PlayerMovieView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PlayerMovieView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PlayerMovieView(Context context)
	{
		super(context);
	}
	
	public void setPlayerGestureListener (PlayerGestureListener gestureListener) {
		mGestureListener = gestureListener ;
		// The detector exists only after this call, so earlier touches skip gesture handling
		// entirely.
		mGestureDetector = new GestureDetector (this.getContext(), mGestureListener) ;
	}
	
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
    
	 @Override
    public boolean onTouchEvent(MotionEvent event) {
        performClick();
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {        	
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	if (mGestureListener != null) {
        		mGestureListener.onActionUp (event) ;
        	}
        }
        // Every touch is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

}
