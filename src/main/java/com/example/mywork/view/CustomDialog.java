/*
 * An AlertDialog subclass that fills a fixed layout with a title, a message, up to two buttons and
 * an optional custom view. The setters only store values in fields. onCreate runs when the dialog
 * is first shown; it reads those fields once and shows each part only if its text is non-empty, so
 * title, message and buttons must be set before show(). Each button is wired to a proxy listener
 * that dismisses the dialog and then forwards the click to the caller's listener.
 */
package com.example.mywork.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mywork.R;
import com.example.utils.StringUtils;

/**
 * 自定义对话框
 */
public class CustomDialog extends AlertDialog {

	protected Context mContext;
	protected String mTitle;
	protected String mMessage;
	protected String mLeftText;
	protected String mRightText;
	protected View.OnClickListener mLeftClickListener;
	protected View.OnClickListener mRightClickListener;
	/**
	 * Both proxies call dismiss() before forwarding, so a button always closes the dialog even
	 * when no listener was given; a null listener only skips the forwarding.
	 */
	private View.OnClickListener mLeftProxyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (null != mLeftClickListener) {
				mLeftClickListener.onClick(v);
			}
		}
	};
	private View.OnClickListener mRightProxyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			if (null != mRightClickListener) {
				mRightClickListener.onClick(v);
			}
		}
	};

	/**
	 * Stays null until onCreate has run, which is how setCustomContentView tells whether to attach
	 * the view now or leave it for onCreate.
	 */
	protected LinearLayout view_container;

	protected View mCustomContentView;

	protected View view_aboveButtonsLine;

	protected TextView txt_title;

	protected TextView txt_message;

	protected View view_buttons;

	protected Button btn_left;

	protected Button btn_right;

	public CustomDialog(Context context) {
		super(context);
		mContext = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_common_dialog);

		this.view_container = (LinearLayout) findViewById(R.id.dialog_container);
		// A view passed before creation was only stored, so it is attached here once the container
		// exists.
		if (null != mCustomContentView) {
			setCustomContentView(mCustomContentView);
		}
		this.txt_title = (TextView) findViewById(R.id.dialog_title);
		// Every optional part starts hidden and is shown further down only if its text is set.
		this.txt_title.setVisibility(View.GONE);
		this.txt_message = (TextView) findViewById(R.id.dialog_message);
		this.txt_message.setVisibility(View.GONE);
		this.btn_left = (Button) findViewById(R.id.dialog_btn_left);
		this.btn_left.setVisibility(View.GONE);
		this.btn_right = (Button) findViewById(R.id.dialog_btn_right);
		this.btn_right.setVisibility(View.GONE);

		this.view_buttons = findViewById(R.id.layout_ok_cancel);
		this.view_buttons.setVisibility(View.GONE);

		this.view_aboveButtonsLine = findViewById(R.id.view_line_top_button);
		this.view_aboveButtonsLine.setVisibility(View.GONE);

		btn_left.setOnClickListener(mLeftProxyClickListener);
		btn_right.setOnClickListener(mRightProxyClickListener);

		if (!StringUtils.isEmpty(mTitle)) {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(mTitle);
		}
		if (!StringUtils.isEmpty(mMessage)) {
			txt_message.setVisibility(View.VISIBLE);
			txt_message.setText(mMessage);
		}
		// The button bar and the line above it appear when either button has text; for example,
		// only a right text shows the bar with just the right button.
		if (!StringUtils.isEmpty(mLeftText)) {
			view_buttons.setVisibility(View.VISIBLE);
			view_aboveButtonsLine.setVisibility(View.VISIBLE);

			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText(mLeftText);
		}
		if (!StringUtils.isEmpty(mRightText)) {
			view_buttons.setVisibility(View.VISIBLE);
			view_aboveButtonsLine.setVisibility(View.VISIBLE);

			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(mRightText);
		}
	}

	/**
	 * 设置自定义内容布局
	 */
	public void setCustomContentView(View v) {
		mCustomContentView = v;
		if (null != view_container) {
			view_container.removeAllViews();
			view_container.addView(v);
		}
	}

	/**
	 * Overloads with a String; the value is read only in onCreate, so calls after the dialog is
	 * shown do not change the visible title.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitle(int resId) {
		String title = mContext.getResources().getString(resId);
		setTitle(title);
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setMessage(int resId) {
		String message = mContext.getResources().getString(resId);
		setMessage(message);
	}

	/**
	 * Text and listener are stored together; an empty text keeps this button hidden even when a
	 * listener is given.
	 */
	public void setLeftButtonClickListener(String text,
			View.OnClickListener listener) {
		mLeftClickListener = listener;
		mLeftText = text;
	}

	public void setRightButtonClickListener(String text,
			View.OnClickListener listener) {
		mRightClickListener = listener;
		mRightText = text;
	}

}
