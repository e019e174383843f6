/*
 * A vertical strip of the 27 index labels, each given an equal share of the view's height. A touch
 * maps its y position to a label, highlights it, shows it in the optional dialog TextView and
 * reports it to the listener. Each report happens only when the label under the finger changes.
 * Lifting or cancelling clears the highlight and hides the dialog. mChoose, with -1 meaning none,
 * is the state that onTouchEvent sets and onDraw reads.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z and # index down the side of a list. Touching a letter shows it in the given TextView and
 * tells the listener.
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice; a height of 540 px gives rows of 20 px.
		float rowHeight = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
				.getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			// Only the label at mChoose gets the highlight colour; all the others are drawn grey.
			mPaint.setColor(i == mChoose ? Color.parseColor("#03b459") : Color.parseColor("#8a8a8a"));
			float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the bottom of row i minus the descent, so letters with
			// descenders stay inside their own row.
			canvas.drawText(LETTERS[i], x, rowHeight * (i + 1) - mPaint.descent(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch y is scaled to a row. With a height of 540 px, y = 100 gives 100 / 540 * 27 =
		// 5.0, which is "F". A y past the bottom yields an index of 27 or more, which the bounds
		// check below skips.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Reset to -1 so the next touch on the same letter is reported again.
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		invalidate();
		// Returning true claims the gesture, so the move and up events keep arriving here.
		return true;
	}
}
