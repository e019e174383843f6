/*
 * Replaces ProgressBar's drawing with its own layout of lines and text. The constructor reads
 * colors, heights, text size, offset and visibility from XML, with defaults. onMeasure fits the
 * height to the tallest of the two bars and the text, and onDraw lays the three parts out from
 * left to right inside the padding. The percent shown is an integer computed from progress and
 * max.
 */
package com.example.mywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.example.mywork.R;

/**
 * A flat progress bar: the reached part, the percent as text, then the unreached part. Its look
 * comes from the HorizontalProgressBarWithNumber attributes.
 */
public class HorizontalProgressBar extends ProgressBar {

	private static final int DEFAULT_REACHED_COLOR = 0xFF03B459;
	private static final int DEFAULT_UNREACHED_COLOR = 0xFFD3D6DA;
	/** progress_text_visibility: 0 visible, 1 invisible */
	private static final int TEXT_VISIBLE = 0;

	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int mReachedColor;
	protected int mUnreachedColor;
	protected int mReachedHeight;
	protected int mUnreachedHeight;
	protected int mTextColor;
	protected int mTextSize;
	protected int mTextOffset;
	protected boolean mTextVisible;
	protected int mBackgroundColor;

	public HorizontalProgressBar(Context context) {
		this(context, null);
	}

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
		mUnreachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color,
				DEFAULT_UNREACHED_COLOR);
		mReachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color,
				DEFAULT_REACHED_COLOR);
		mReachedHeight = a.getDimensionPixelSize(
				R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, dp2px(2));
		mUnreachedHeight = a.getDimensionPixelSize(
				R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, dp2px(2));
		mTextSize = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_text_size,
				sp2px(10));
		// Without its own attribute the text takes the reached color read just above, so the
		// reached color must be read first.
		mTextColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, mReachedColor);
		mTextOffset = a.getDimensionPixelSize(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset,
				dp2px(4));
		mTextVisible = a.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility,
				TEXT_VISIBLE) == TEXT_VISIBLE;
		mBackgroundColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_background_color, 0);
		a.recycle();
		// The text size must be on the paint before onMeasure, which measures the text height with
		// this same paint.
		mPaint.setTextSize(mTextSize);
	}

	/**
	 * Shows the progress (0 to max) and redraws.
	 */
	public void setProgressValue(int progress) {
		setProgress(progress);
		invalidate();
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// ascent is negative, so descent minus ascent is the full text height; for example, an
		// ascent of -9 and a descent of 3 give 12.
		int textHeight = mTextVisible ? (int) (mPaint.descent() - mPaint.ascent()) : 0;
		int height = Math.max(Math.max(mReachedHeight, mUnreachedHeight), textHeight) + getPaddingTop()
				+ getPaddingBottom();
		// resolveSize keeps the wanted height within an exact or at-most limit from the parent,
		// while the width always takes all the space it is given.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		String text = getPercent() + "%";
		float textWidth = mTextVisible ? mPaint.measureText(text) + mTextOffset : 0;
		// The reached bar stops early enough to leave room for the text. For a width of 200 and a
		// text 30 wide including the offset, 50 percent ends at min(100, 170) = 100 and 90 percent
		// ends at min(180, 170) = 170.
		float reachedEnd = Math.min(width * getPercent() / 100f, width - textWidth);
		float left = getPaddingLeft();

		mPaint.setStrokeWidth(mReachedHeight);
		mPaint.setColor(mReachedColor);
		// At 0 percent no reached line is drawn, only the text at the start.
		if (reachedEnd > 0) {
			canvas.drawLine(left, centerY, left + reachedEnd, centerY, mPaint);
		}
		if (mTextVisible) {
			mPaint.setColor(mTextColor);
			// Centres the text vertically by placing the baseline half of ascent plus descent
			// below the centre line.
			float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
			// Half of the offset falls on each side of the text, separating it from both bars.
			canvas.drawText(text, left + Math.max(reachedEnd, 0) + mTextOffset / 2f, baseline, mPaint);
		}
		float unreachedStart = Math.max(reachedEnd, 0) + textWidth;
		// When the text ends at or past the right edge, the unreached bar is not drawn.
		if (unreachedStart < width) {
			mPaint.setStrokeWidth(mUnreachedHeight);
			mPaint.setColor(mUnreachedColor);
			canvas.drawLine(left + unreachedStart, centerY, left + width, centerY, mPaint);
		}
	}

	protected int getPercent() {
		// Integer division truncates, so 2 of 3 gives 66; a max of 0 gives 0 instead of dividing
		// by zero.
		return getMax() > 0 ? getProgress() * 100 / getMax() : 0;
	}

	/**
	 * The cast truncates toward zero; for example, 2dp at density 1.5 gives 3px.
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	protected int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources()
				.getDisplayMetrics());
	}
}
