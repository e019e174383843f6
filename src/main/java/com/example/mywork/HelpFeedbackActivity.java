/*
 * Help screen: its feedback row opens SubmitFeedbackActivity, and its back image finishes the
 * activity.
 */
package com.example.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.ui.base.BaseActivity;

public class HelpFeedbackActivity extends BaseActivity {

	private LinearLayout feedbackLayout;
	private ImageView backImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_feedback_activity);
		// The views are looked up once in onCreate and kept in fields for the listeners.
		feedbackLayout = (LinearLayout) findViewById(R.id.help_feed_back_layout_new);
		backImg = (ImageView) findViewById(R.id.btn_back);

		// Inside the anonymous listener, HelpFeedbackActivity.this supplies the Context for the
		// intent.
		feedbackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HelpFeedbackActivity.this,SubmitFeedbackActivity.class));
			}
		});

		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/**
	 * These lifecycle overrides only call super and add no behaviour.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
