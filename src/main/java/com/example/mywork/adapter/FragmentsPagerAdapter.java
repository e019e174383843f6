/*
 * Serves a fixed list of fragments to a ViewPager by position, taking the page count from the
 * list's size.
 */
package com.example.mywork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Kept as passed, not copied; each position maps straight to the same list index.
	 */
	private List<Fragment> mFragmentList;

	public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
