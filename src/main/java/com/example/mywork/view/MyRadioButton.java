/*
 * A RadioButton whose text colour follows its checked state and whose top compound drawable
 * switches between a normal and a notice resource. Colours and drawable ids come from the
 * radio_button_style attributes, with fallbacks, and are refreshed through setChecked and
 * setHasNotice.
 */
package com.example.mywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.example.mywork.R;

public class MyRadioButton extends RadioButton {

	public MyRadioButton(Context context) {
		this(context, null);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.radio_button_style);
		mCheckedTextColor = a.getColor(R.styleable.radio_button_style_radio_button_checked_text_color,
				DEFAULT_CHECKED_TEXT_COLOR);
		mUncheckedTextColor = a.getColor(R.styleable.radio_button_style_radio_button_unchecked_text_color,
				DEFAULT_UNCHECKED_TEXT_COLOR);
		mCompoundDrawables = a.getResourceId(R.styleable.radio_button_style_radio_button_compound_drawables, 0);
		mCompoundDrawablesHasNotice = a.getResourceId(R.styleable.radio_button_style_radio_button_compound_drawables_has_notice, 0);
		a.recycle();

		// Both refreshes run here because the colours and resource ids are only known once the
		// attributes have been read.
		updateTextColor();
		updateCompoundDrawable();

	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateTextColor();
	}

	protected void updateCompoundDrawable() {
		// Chooses the notice resource when mHasNotice is set; mCompoundDrawableTop remembers the
		// id last chosen, so a repeated call with the same state does no work.
		int resId = mHasNotice ? mCompoundDrawablesHasNotice
				: mCompoundDrawables;
		if (resId != mCompoundDrawableTop) {
			mCompoundDrawableTop = resId;
			if (mCompoundDrawableTop != 0) {
				setCompoundDrawablesRelativeWithIntrinsicBounds(
						null,
						getContext().getResources().getDrawable(
								mCompoundDrawableTop), null, null);
			}
		}

	}

	protected void updateTextColor() {
		setTextColor(isChecked() ? mCheckedTextColor : mUncheckedTextColor);

	}

	private boolean mHasNotice = false;

	/**
	 * Setting the same value twice leaves the drawable untouched, because the id comparison in
	 * updateCompoundDrawable finds no change.
	 */
	public void setHasNotice(boolean hasNotice) {
		mHasNotice = hasNotice;
		updateCompoundDrawable();
	}

	private static int DEFAULT_CHECKED_TEXT_COLOR = 0xFFFC00D1;
	private static int DEFAULT_UNCHECKED_TEXT_COLOR = 0xFFD3D6DA;


	private int mCheckedTextColor;
	private int mUncheckedTextColor;

	private int mCompoundDrawableTop = 0;
	private int mCompoundDrawables = 0;
	private int mCompoundDrawablesHasNotice = 0;
}
