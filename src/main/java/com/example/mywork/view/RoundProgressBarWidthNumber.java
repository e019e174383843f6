/*
 * Draws a ring-shaped progress indicator from the state that HorizontalProgressBar keeps.
 * onMeasure sizes the view from the ring radius plus the thicker stroke. onDraw paints, in order,
 * an optional filled disc, the full unreached ring, the reached arc and the centred percent text.
 * Every step reuses the inherited mPaint, so each one sets its own style, stroke width and colour
 * before it draws.
 */
package com.example.mywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.example.mywork.R;

/**
 * The ring form of HorizontalProgressBar: the unreached ring, the reached arc from the top, and
 * the percent in the middle. num_radius sets the ring's radius.
 */
public class RoundProgressBarWidthNumber extends HorizontalProgressBar {

	private int mRadius;
	private RectF mArcRect = new RectF();

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBarWidthNumber);
		// When num_radius is not set, the radius falls back to 30 dp.
		mRadius = a.getDimensionPixelSize(R.styleable.RoundProgressBarWidthNumber_num_radius, dp2px(30));
		a.recycle();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A stroke straddles its circle, with half inside and half outside, so the diameter plus
		// one full stroke covers the ring. For example, radius 30 px with strokes of 4 and 6 px
		// gives 66 px before padding.
		int barWidth = Math.max(mReachedHeight, mUnreachedHeight);
		int size = mRadius * 2 + barWidth;
		// resolveSize uses an EXACTLY spec as given and caps the wanted size at an AT_MOST limit.
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The centre of the padded content box, so the ring stays centred when the view is larger
		// than measured.
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		if (mBackgroundColor != 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mBackgroundColor);
			canvas.drawCircle(cx, cy, mRadius, mPaint);
		}

		// STROKE stays set for the reached arc below; only the text step switches back to FILL.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mUnreachedHeight);
		mPaint.setColor(mUnreachedColor);
		canvas.drawCircle(cx, cy, mRadius, mPaint);

		mPaint.setStrokeWidth(mReachedHeight);
		mPaint.setColor(mReachedColor);
		mArcRect.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
		// The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. A percent
		// of 25 gives 25 * 360 / 100 = 90 degrees, a quarter ring.
		canvas.drawArc(mArcRect, -90, getPercent() * 360 / 100f, false, mPaint);

		if (mTextVisible) {
			String text = getPercent() + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mTextColor);
			// ascent is negative and descent positive, so subtracting their half-sum moves the
			// baseline below cy by half the glyph height, which centres the text vertically.
			float baseline = cy - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(text, cx - mPaint.measureText(text) / 2, baseline, mPaint);
		}
	}
}
