/*
 * Shows seven notification switches and a back button, and keeps each switch's on/off state in
 * SharedPreManager under its own string key, such as "msg_notify_status", with the value "open" or
 * "close". onCreate looks up the views and hands all of them to one shared click listener. It then
 * paints each switch image from the stored value, treating a missing key as "open". Each click
 * reads the same key again, flips it, writes the new value back and swaps the image, so the stored
 * preference rather than the image decides the state.
 */
package com.example.mywork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.manager.comm.SharedPreManager;
import com.example.ui.base.BaseActivity;

public class SystemSettingsActivity extends BaseActivity {

	private ImageView backImg;
	private MyOnClickListener mListener;
	private ImageView msgNotiImageView;
	private ImageView saveNotiImageView;
	private ImageView questionNotiImageView;
	private ImageView answerNotiImageView;
	private ImageView privateNotiImageView;
	private ImageView learnNotiImageView;
	private ImageView askNotiImageView;
	/**
	 * Preference store read in onCreate and written by the listener; the listener's keys must
	 * match the ones read here, or the image and the stored state drift apart.
	 */
	private SharedPreManager mSharedPref = SharedPreManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings);

		backImg = (ImageView) findViewById(R.id.btn_back);
		msgNotiImageView = (ImageView) findViewById(R.id.msg_notify_switch_img);
		saveNotiImageView = (ImageView) findViewById(R.id.save_notify_switch_img);
		questionNotiImageView = (ImageView)findViewById(R.id.question_notify_switch_img);
		answerNotiImageView = (ImageView)findViewById(R.id.answer_notify_switch_img);
		privateNotiImageView = (ImageView)findViewById(R.id.private_notify_switch_img);
		learnNotiImageView = (ImageView)findViewById(R.id.learn_notify_switch_img);
		askNotiImageView = (ImageView)findViewById(R.id.ask_notify_switch_img);

		// One listener instance serves all eight views and tells them apart by view id.
		mListener = new MyOnClickListener();
		backImg.setOnClickListener(mListener);
		msgNotiImageView.setOnClickListener(mListener);
		saveNotiImageView.setOnClickListener(mListener);
		questionNotiImageView.setOnClickListener(mListener);
		answerNotiImageView.setOnClickListener(mListener);
		privateNotiImageView.setOnClickListener(mListener);
		learnNotiImageView.setOnClickListener(mListener);
		askNotiImageView.setOnClickListener(mListener);
		
		//保存后提醒
		String switcher = mSharedPref.getString("save_notify_status","open");
		int saveNotiIcon;
		if("open".equals(switcher)){
			saveNotiIcon = R.drawable.switch_img_open;
		}else{
			saveNotiIcon = R.drawable.switch_img;
		}
		saveNotiImageView.setImageResource(saveNotiIcon);

		//新消息提醒
		switcher = mSharedPref.getString("msg_notify_status","open");
		int msgNotiIcon = "open".equals(switcher) ? R.drawable.switch_img_open : R.drawable.switch_img;
		msgNotiImageView.setImageResource(msgNotiIcon);

		// The remaining five switches follow the same read-and-paint rule as the two above.
		switcher = mSharedPref.getString("question_notify_status","open");
		questionNotiImageView.setImageResource("open".equals(switcher) ? R.drawable.switch_img_open : R.drawable.switch_img);

		switcher = mSharedPref.getString("answer_notify_status","open");
		answerNotiImageView.setImageResource("open".equals(switcher) ? R.drawable.switch_img_open : R.drawable.switch_img);

		switcher = mSharedPref.getString("private_notify_status","open");
		privateNotiImageView.setImageResource("open".equals(switcher) ? R.drawable.switch_img_open : R.drawable.switch_img);

		switcher = mSharedPref.getString("learn_notify_status","open");
		learnNotiImageView.setImageResource("open".equals(switcher) ? R.drawable.switch_img_open : R.drawable.switch_img);

		switcher = mSharedPref.getString("ask_notify_status","open");
		askNotiImageView.setImageResource("open".equals(switcher) ? R.drawable.switch_img_open : R.drawable.switch_img);

	}

	/**
	 * These lifecycle overrides only defer to BaseActivity.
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
	
	
	
	/**
	 * Routes every click by view id: back closes the screen, and each switch toggles only its own
	 * key. The state is re-read from the store on every click, so repeated taps alternate open,
	 * close, open.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// Nothing needs saving here, because each toggle was already written to the store
				// when it was tapped.
				SystemSettingsActivity.this.finish();
				break;
			case R.id.msg_notify_switch_img:
				// For the first two switches any value other than "open", including an empty or
				// unknown string, counts as off and becomes "open" on the next click.
				String status = mSharedPref.getString("msg_notify_status","open");
				if("open".equals(status)){
					msgNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("msg_notify_status","close");
				}else{
					msgNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("msg_notify_status","open");
				}
				break;
			case R.id.save_notify_switch_img:
				String status2 = mSharedPref.getString("save_notify_status","open");
				if("open".equals(status2)){
					saveNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("save_notify_status","close");
				}else{
					saveNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("save_notify_status","open");
				}
				break;
			case R.id.question_notify_switch_img:
				// For the last five switches only "open" and "close" toggle. An empty stored value
				// falls through both branches and is set to "open" by the check below. Any other
				// unknown value leaves both the image and the store unchanged.
				String status3 = mSharedPref.getString("question_notify_status","open");
				if("open".equals(status3)){
					questionNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("question_notify_status", "close");
				}else if ("close".equals(status3)){
					questionNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("question_notify_status","open");
				}
				// Runs after the if/else-if rather than instead of it, and acts only when status3
				// is empty, since "open" and "close" never are. Example: stored "" matches neither
				// branch, so this block stores "open" and shows the open image.
				if (TextUtils.isEmpty(status3)) {
					questionNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("question_notify_status","open");
				}
				break;
			case R.id.answer_notify_switch_img:
				String status4 = mSharedPref.getString("answer_notify_status","open");
				if("open".equals(status4)){
					answerNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("answer_notify_status", "close");
				}else if ("close".equals(status4)){
					answerNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("answer_notify_status","open");
				}
				// Same empty-value rule as the question switch.
				if (TextUtils.isEmpty(status4)) {
					answerNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("answer_notify_status","open");
				}
				break;
			case R.id.private_notify_switch_img:
				String status5 = mSharedPref.getString("private_notify_status","open");
				if("open".equals(status5)){
					privateNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("private_notify_status", "close");
				}else if ("close".equals(status5)){
					privateNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("private_notify_status", "open");
				}
				// Same empty-value rule as the question switch.
				if (TextUtils.isEmpty(status5)) {
					privateNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("private_notify_status", "open");
				}
				break;
			case R.id.learn_notify_switch_img:
				String status6 = mSharedPref.getString("learn_notify_status","open");
				if("open".equals(status6)){
					learnNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("learn_notify_status", "close");
				}else if ("close".equals(status6)){
					learnNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("learn_notify_status", "open");
				}
				// Same empty-value rule as the question switch.
				if (TextUtils.isEmpty(status6)) {
					learnNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("learn_notify_status", "open");
				}
				break;
			case R.id.ask_notify_switch_img:
				String status7 = mSharedPref.getString("ask_notify_status","open");
				if("open".equals(status7)){
					askNotiImageView.setImageResource(R.drawable.switch_img);
					mSharedPref.setString("ask_notify_status", "close");
				}else if ("close".equals(status7)){
					askNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("ask_notify_status", "open");
				}
				// Same empty-value rule as the question switch.
				if (TextUtils.isEmpty(status7)) {
					askNotiImageView.setImageResource(R.drawable.switch_img_open);
					mSharedPref.setString("ask_notify_status","open");
				}
				break;
			}
		}
	}

}
