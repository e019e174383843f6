/*
 * Stand-in for the zxing camera scanner screen: there is no camera, so the "scanned" text is
 * typed into a field; OK returns RESULT_OK with the extra "result" holding it. An intent that
 * already carries the extra "result" is answered at once with it.
 */
package com.mining.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

	private static final String EXTRA_RESULT = "result";

	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String given = getIntent().getStringExtra(EXTRA_RESULT);
		if (given != null) {
			finishWith(given);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mInput = new EditText(this);
		mInput.setHint("扫描内容");
		mInput.setSingleLine(true);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mInput.getText().toString().trim();
				if (text.length() > 0) {
					finishWith(text);
				}
			}
		});
		layout.addView(mInput, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(ok, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	private void finishWith(String text) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_RESULT, text);
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}
}
