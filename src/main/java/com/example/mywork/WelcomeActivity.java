/*
 * Decides at launch whether to show a two-page guide by comparing the version saved under
 * "user_welcome" with the app's current version. The guide appears only when no version is saved
 * or the two differ. The guide's start button saves the current version, so the next launch goes
 * straight to MainActivity, and either way the SDK start is scheduled at the end of onCreate.
 */
package com.example.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.diy.MyViewPager;
import com.example.manager.comm.SharedPreManager;
import com.example.mywork.adapter.ViewPagerAdapter;
import com.example.mywork.adapter.ViewPagerChangeListener;
import com.example.ui.base.BaseActivity;
import com.example.utils.StringUtils;
import com.example.utils.Util;

import app.bootstrap.SdkInitializer;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	
	private MyViewPager mMyViewPager;
	private List<View> mViewList = new ArrayList<View>();
	private ViewPagerAdapter mPagerAdapter;
	private ViewPagerChangeListener mPagerChangeListener;
	private LinearLayout view_dots;
	private Button btn_startExperience;
	
	private SharedPreManager shared_pref = SharedPreManager.getInstance();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_welcome);
			
			String obtainFlag = shared_pref.getString("user_welcome","");
			String version = MyApplication.getInstance().getVersion();
			
			// Show the guide pages only when this version has not been welcomed yet
			if(StringUtils.isEmpty(obtainFlag) || !version.equals(obtainFlag)){
				mMyViewPager = (MyViewPager) findViewById(R.id.view_pager);
				view_dots = (LinearLayout) findViewById(R.id.layout_dots);
				
				LayoutInflater inflater = LayoutInflater.from(this);
				
				View flash_view_1 = inflater.inflate(R.layout.activity_welcome_flash_1, null);
				View flash_view_2 = inflater.inflate(R.layout.activity_welcome_flash_2, null);
				
				mViewList.add(flash_view_1);
				mViewList.add(flash_view_2);
				
				mPagerChangeListener = new ViewPagerChangeListener(this);
				mPagerAdapter = new ViewPagerAdapter(mViewList);
				
				mMyViewPager.setAdapter(mPagerAdapter);
				mMyViewPager.setOnPageChangeListener(mPagerChangeListener);
				
				// Both setters reset the listener's index to 0, and invalid needs the list and the
				// dot layout in place to draw the dots, so this call order is required.
				mPagerChangeListener.setViewSource(mViewList);
				mPagerChangeListener.setDotLayout(view_dots);
				mPagerChangeListener.invalid();
				mMyViewPager.setNoScroll(false);
				
				btn_startExperience = (Button) flash_view_2.findViewById(R.id.btn_start);
				btn_startExperience.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						
						// Saving the version here is what stops the guide from showing again for
						// this version.
						shared_pref.setString("user_welcome",version);
						
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						WelcomeActivity.this.finish();
						}
					});
				Util.clearWebViewCache(this);
				// The preferences are cleared during setup, before any click, so the version
				// written by the start button afterwards survives.
				SharedPreManager.getInstance().clear();
			}else{
					startActivity(new Intent(this, MainActivity.class));
					this.finish();
			}
		SdkInitializer.startWithDelay(this);	
	}
}
