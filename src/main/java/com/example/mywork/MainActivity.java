/*
 * Runs the main screen: a view pager with a learning page at index 0 and a personal center page at
 * index 1, switched from a bottom radio group whose question button opens a module from an
 * external SDK instead of a page. At creation it records the screen size in MyApplication, posts
 * an area request and checks for updates. onReceiveMessage parses a successful area reply into
 * PlaceManager.province_list. The personal center button shows a notice dot, read from shared
 * preferences on each resume and tab change, and the back key needs two presses within
 * EXIT_INTERVAL to finish.
 */
package com.example.mywork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.example.comm.Common;
import com.example.diy.MyViewPager;
import com.example.fragments.LearnFragment;
import com.example.fragments.MyCenterFragment;
import com.example.manager.comm.ActivitiesManager;
import com.example.manager.comm.PlaceManager;
import com.example.manager.comm.SharedPreManager;
import com.example.model.Province;
import com.example.mywork.adapter.FragmentsPagerAdapter;
import com.example.mywork.view.MyRadioButton;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import kefu.phoniex.com.sdk.QAUtil;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	
	// Pager indexes; they must match the order in which onCreate adds fragments to mFragmentList.
	public static final int POSITION_HOME_PAGE = 0;
	public static final int POSITION_MY_CENTER = 1;

	private ArrayList<Fragment> mFragmentList;

	private MyViewPager mFragmentViewPager;
	private RadioGroup mRadioGroup;
	
	private MyRadioButton rab_homePage;
	private MyRadioButton rab_myCenter;
	// Becomes true once the question SDK has its parameters and context, so later taps only open
	// the module.
	private boolean mQuestionModuleInitialOK = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);

		mFragmentList = new ArrayList<Fragment>();

		Fragment homePageFragment = new LearnFragment();
		Fragment myCenterFragment = new MyCenterFragment();

        // The adding order fixes each pager index: the home page first (0), then the personal
        // center (1).
        mFragmentList.add(homePageFragment);
        mFragmentList.add(myCenterFragment);
        
        mFragmentViewPager = (MyViewPager)this.findViewById(R.id.view_pager);
		mFragmentViewPager.setAdapter(new FragmentsPagerAdapter(getSupportFragmentManager(), mFragmentList));
        mFragmentViewPager.setCurrentItem(POSITION_HOME_PAGE);
        
        // 记录屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        // Kept in static fields of MyApplication so other code can read the size without a
        // Display.
        MyApplication.screen_width = display.getWidth();
        MyApplication.screen_height = display.getHeight();
		// No parameters are sent; onReceiveMessage turns a success message's JSON into the
		// province list.
		HttpRequestUtil.sendHttpPostCommonRequest("study-manager/personalCenter/getArea", null, mRequestHandler);

        mRadioGroup = (RadioGroup)this.findViewById(R.id.main_radio);
        
        rab_homePage = (MyRadioButton)this.findViewById(R.id.rb_homePage);
        rab_myCenter = (MyRadioButton)this.findViewById(R.id.rb_mycenter);

        
        mRadioGroup.setOnCheckedChangeListener(this);		
        // With the listener already set, this check can fire onCheckedChanged, which selects the
        // home page and reads the notice dot.
        mRadioGroup.check(R.id.rb_homePage);
        VersionUpdateHelper.getInstance().checkForUpdate(true, false);
		
	}

	@Override
	public void onReceiveMessage(Message msg) {
		switch(msg.what){
		case Common.HTTP_HANDLE_SUCCESS:
    		String jsonString=msg.obj.toString();
    		// Replaces the shared province list with the parsed reply; a failure only logs and
    		// leaves the previous list in place.
    		PlaceManager.province_list=JsonUtil.parseFromJsonToList(jsonString,Province.class);
			break;
		case Common.HTTP_HANDLE_FAILE:
			Loger.e(msg.toString());
			break;
		}	
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The personal center dot is refreshed on every tab change, before the page switch.
		readUpdateNotice();
		switch (checkedId) {
        case R.id.rb_homePage:
        	mFragmentViewPager.setCurrentItem(POSITION_HOME_PAGE);
        	break;
        case R.id.rb_question:
            // The SDK is configured only on the first tap of the question button; after that, taps
            // just open the module.
            if (!mQuestionModuleInitialOK){
                QAUtil.getInstance().setParams("YOUR_SCHOOL_ID", "YOUR_APP_KEY", 1, "问作业", "0"); // 初始化问作业SDK
                QAUtil.getInstance().setContext(this);
                mQuestionModuleInitialOK = true;
            }
            QAUtil.getInstance().openModle(1);
        	break;    
        case R.id.rb_mycenter:
        	mFragmentViewPager.setCurrentItem(POSITION_MY_CENTER);
        	break;
        }
		
	}
	
	/**
	 * @category 是否按两次退出的时间间隔（毫秒）
	 * */
	private final long EXIT_INTERVAL = 2000;

	/**
	 * @category 退出时进入时间戳
	 * */
	private long mExitTimestamp = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to exit() instead of super.onKeyDown; every other key keeps its
		// default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void exit() {
		long currentTimestamp = System.currentTimeMillis();
		// Two presses within 2000 ms finish the activity. With a first press at t, a second at
		// t+1500 finishes, while one at t+2500 toasts again and restarts the window. mExitTimestamp
		// starts at 0, so the first press always toasts.
		if (currentTimestamp - mExitTimestamp <= EXIT_INTERVAL) {
			this.finish();
		} else {
			ToastUtil.show(MainActivity.this, "再按一次退出程序");
			mExitTimestamp = currentTimestamp;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume for analytics sessions.
		MobclickAgent.onPause(this);	
	}
	
	// Sets the dot from the int stored under the key named by update_notice_key, but only if that
	// key contains MyCenterFragment's class name. A value above 0 shows the dot; 0 or a missing
	// value (-1) hides it. An empty or unrelated key leaves the dot unchanged.
	private void readUpdateNotice() {
		SharedPreManager pref = SharedPreManager.getInstance();
		String key = pref.getString("update_notice_key", "");
		if (!StringUtils.isEmpty(key)) {
			String className = MyCenterFragment.class.getName();
			if (key.indexOf(className) > -1) {
				int value = pref.getInt(key, -1);
				rab_myCenter.setHasNotice(value > 0);
			}
		}
	}
	 

	@Override
	protected void onResume() {
		super.onResume();
		readUpdateNotice();
		MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().popAllActivity();
		super.onDestroy();
	}

}
