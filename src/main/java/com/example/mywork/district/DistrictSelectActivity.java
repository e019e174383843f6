/*
 * Runs a three-step region picker: a pager holds the province, city and district pages in that
 * order, and three tab labels with underline views mark the current page. Choosing a province or
 * city moves the pager to the next page and rebuilds that page's list from PlaceManager; choosing
 * a district sends the user's ids to the server. The result message is shown as a toast and closes
 * the screen on success, while the top-left button leaves only once the province, city and area
 * ids are all set.
 */
package com.example.mywork.district;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.diy.MyViewPager;
import com.example.manager.comm.PlaceManager;
import com.example.model.City;
import com.example.model.District;
import com.example.model.Place;
import com.example.model.Province;
import com.example.model.ReaderConfig;
import com.example.mywork.R;
import com.example.mywork.adapter.FragmentsPagerAdapter;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseActivity;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DistrictSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PlaceFragment.OnSelectedPlaceListener {
	/**
	 * These positions double as pager indexes and as indexes into mFragmentList, so they must
	 * follow the order in which onCreate adds the fragments.
	 */
	private static final int PROVINCE_POSITION_ID = 0;
	private static final int CITY_POSITION_ID = 1;
	private static final int DISTRICT_POSITION_ID = 2;
	
	/**
	 * Holds the pages in pager order; onSelectedPlace casts entries back to PlaceFragment to
	 * refresh them.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private MyViewPager mFragmentViewPager;
	
	private TextView txt_selectedProvince;
	private TextView txt_selectedCity;
	private TextView txt_selectedDistrict;
	
	private View view_provinceHline;
	private View view_cityHline;
	private View view_districtHline;
	private Resources mRes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.district_selected_activity);
		initTitleView(-1, 255, R.string.district_select, 255, -1, 0);
		mRes = getResources();
		
		// Each page reports its taps back to this activity, which is how a selection advances the
		// pager.
		ProvinceFragment fragment = new ProvinceFragment();
		mFragmentList.add(fragment);
		fragment.setSelectedItemListener(DistrictSelectActivity.this);
		CityFragment cityFragment = new CityFragment();
		mFragmentList.add(cityFragment);
		cityFragment.setSelectedItemListener(DistrictSelectActivity.this);
		DistrictFragment districtFragment = new DistrictFragment();
		mFragmentList.add(districtFragment);
		districtFragment.setSelectedItemListener(DistrictSelectActivity.this);
		txt_topLeft.getBackground().setAlpha(255);
		mFragmentViewPager = (MyViewPager) findViewById(R.id.view_page);
		FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mFragmentViewPager.setAdapter(adapter);
		// The tab views are looked up only after this, so the province tab's highlight is applied
		// by hand below rather than through onSelectedPageView.
		mFragmentViewPager.setCurrentItem(PROVINCE_POSITION_ID);
		mFragmentViewPager.setOnPageChangeListener(this);
		mFragmentViewPager.setNoScroll(false);
		
		txt_selectedProvince = (TextView) findViewById(R.id.tv_select_province);
		txt_selectedCity =  (TextView) findViewById(R.id.tv_select_city);
		txt_selectedDistrict =  (TextView) findViewById(R.id.tv_select_qu);
		
		view_provinceHline = findViewById(R.id.view_province_hline);
		view_cityHline = findViewById(R.id.view_city_hline);
		view_districtHline = findViewById(R.id.view_qu_hline);
		
		txt_selectedProvince.setTextColor(mRes.getColor(R.color.top_bg_03b459));
		view_provinceHline.setVisibility(View.VISIBLE);
		txt_selectedProvince.setOnClickListener(this);
		txt_selectedCity.setOnClickListener(this);
		txt_selectedDistrict.setOnClickListener(this);
		txt_topLeft.setOnClickListener(this);
		
	}

	@Override
	public void onReceiveMessage(Message msg) {
		int what = msg.what;
		int imgId = R.drawable.toast_no;
		if(what == Common.HTTP_HANDLE_SUCCESS) {
			imgId = R.drawable.toast_yes;
		}
		ToastUtil.make(imgId, what == Common.HTTP_HANDLE_SUCCESS ? R.string.modify_ok : R.string.modify_failed).show();
		if(what == Common.HTTP_HANDLE_SUCCESS) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_select_province:
			onSelectedPageView(PROVINCE_POSITION_ID);
			break;
			
		case R.id.tv_select_city:
			// The city tab opens only after a province is chosen; otherwise a prompt to pick the
			// province first is shown and the page stays put.
			if(PlaceManager.getProvince() ==null) {
				ToastUtil.show("先选省份");
				return;
			}
			onSelectedPageView(CITY_POSITION_ID);
			break;
			
		case R.id.tv_select_qu:
			// Likewise, the district tab needs a chosen city in PlaceManager.
			if(PlaceManager.getCity() == null) {
				ToastUtil.show("先选市区");
				return;
			}
			onSelectedPageView(DISTRICT_POSITION_ID);
			break;
			
		case R.id.txt_top_left:
			// Leaving checks the saved reader config rather than PlaceManager, and stops at the
			// first empty id, checking province before city before area.
			UserManager userManager = UserManager.getInstance();
			ReaderConfig readerConfig = userManager.getReaderConfig();
			if(StringUtils.isEmpty(readerConfig.getShengId())) {
				ToastUtil.show("请选择省");
				return;
			}
			
			if(StringUtils.isEmpty(readerConfig.getShiId())) {
				ToastUtil.show("请选择市");
				return;
			}
			
			if(StringUtils.isEmpty(readerConfig.getAreaId())) {
				ToastUtil.show("请选择区");
				return;
			}
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Makes one tab green with its underline visible, greys the other two, and moves the pager to
	 * that page; positions outside 0 to 2 are ignored.
	 */
	private void onSelectedPageView(int positionId) {
		switch (positionId) {
		case PROVINCE_POSITION_ID:
			txt_selectedProvince.setTextColor(mRes.getColor(R.color.top_bg_03b459));
			txt_selectedCity.setTextColor(mRes.getColor(R.color.city_text_8a8a8a));
			txt_selectedDistrict.setTextColor(mRes.getColor(R.color.city_text_8a8a8a));
			view_provinceHline.setVisibility(View.VISIBLE);
			view_cityHline.setVisibility(View.INVISIBLE);
			view_districtHline.setVisibility(View.INVISIBLE);
			mFragmentViewPager.setCurrentItem(PROVINCE_POSITION_ID);
			break;
			
		case CITY_POSITION_ID:
			txt_selectedProvince.setTextColor(mRes.getColor(R.color.city_text_8a8a8a));
			txt_selectedCity.setTextColor(mRes.getColor(R.color.top_bg_03b459));
			txt_selectedDistrict.setTextColor(mRes.getColor(R.color.city_text_8a8a8a));
			view_provinceHline.setVisibility(View.INVISIBLE);
			view_cityHline.setVisibility(View.VISIBLE);
			view_districtHline.setVisibility(View.INVISIBLE);
			mFragmentViewPager.setCurrentItem(CITY_POSITION_ID);
			break;
			
		case DISTRICT_POSITION_ID:
			txt_selectedProvince.setTextColor(mRes.getColor(R.color.city_text_8a8a8a));
			txt_selectedCity.setTextColor(mRes.getColor(R.color.city_text_8a8a8a));
			txt_selectedDistrict.setTextColor(mRes.getColor(R.color.top_bg_03b459));
			view_provinceHline.setVisibility(View.INVISIBLE);
			view_cityHline.setVisibility(View.INVISIBLE);
			view_districtHline.setVisibility(View.VISIBLE);
			mFragmentViewPager.setCurrentItem(DISTRICT_POSITION_ID);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab highlight in step when the user swipes between pages.
		onSelectedPageView(position);
	}

	@Override
	public void onSelectedPlace(int positionId, Place place) {
		// A null place does nothing; otherwise the place's type decides the step, e.g. a Province
		// tap shows page 1 and rebuilds the city list at once, since that page otherwise rebuilds
		// only in onResume.
		if(place != null) {
			if(place instanceof Province) {
				onSelectedPageView(CITY_POSITION_ID);
				PlaceFragment fragment = (PlaceFragment)mFragmentList.get(CITY_POSITION_ID);
				fragment.initialSourceAdapter();
			}
			else if(place instanceof City) {
				onSelectedPageView(DISTRICT_POSITION_ID);
				PlaceFragment fragment = (PlaceFragment)mFragmentList.get(DISTRICT_POSITION_ID);
				fragment.initialSourceAdapter();
			}
			else if(place instanceof District) {
				// A district is the last step, so the province, city and area ids from the reader
				// config are posted together with the user id.
				UserManager userManager = UserManager.getInstance();
				sendSampleRequestAction("study-manager/personalCenter/updateReadInfo", mRequestHandler, "userId", userManager.getUser().getUserId(), "shengId", userManager.getReaderConfig().getShengId(),
						"shiId", userManager.getReaderConfig().getShiId(), "areaId", userManager.getReaderConfig().getAreaId());
			}
		}
	}

}
