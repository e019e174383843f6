/*
 * Lets the page change only from code while noScroll is true, by turning down every touch event
 * before the pager can act on it.
 */
package com.example.diy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes unless setNoScroll(false) is called; setCurrentItem still works.
 */
public class MyViewPager extends ViewPager {

	private boolean noScroll = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the current page, so views inside the page still get
		// their taps.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reporting the event as unhandled keeps the pager from dragging.
		if (noScroll) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
