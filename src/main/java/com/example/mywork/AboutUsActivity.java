/*
 * Fills a static screen once in onCreate, taking the name from resources and the version from the
 * application object.
 */
package com.example.mywork;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ui.base.BaseActivity;

/**
 * About us: the app's name, its version and the description; back closes it.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.app_name_tv)).setText(R.string.app_name);
		((TextView) findViewById(R.id.app_version_tv)).setText("v" + MyApplication.getInstance().getVersion());
	}

	@Override
	public void onClick(View v) {
		// The back button is the only click handled; a click on any other view does nothing.
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
