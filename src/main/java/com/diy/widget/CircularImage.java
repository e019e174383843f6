/*
 * Draws the ImageView's content through a circular clip that is rebuilt on every draw from the
 * current width and height.
 */
package com.diy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest circle centred in the view.
 */
public class CircularImage extends ImageView {

	/**
	 * Reused across draws so that onDraw allocates no new Path.
	 */
	private final Path mClipPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 200x100 view the radius is 50 and the centre is (100, 50), so the parts beyond the
		// circle are cut off.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// save and restore bracket the clip so it does not affect anything drawn on this canvas
		// after this view's content.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
