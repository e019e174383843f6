/*
 * Keeps a row of dot indicators in step with a ViewPager, one dot per page, with the dot of the
 * current page drawn selected. The page list and dot layout are set first and invalid draws the
 * dots. Each onPageSelected then stores the new position and rebuilds the whole row.
 */
package com.example.mywork.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.mywork.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
	
	private Context context;
	
	public ViewPagerChangeListener(Context context){
		this.context = context;
	}
	
	private LinearLayout dots_layout = null;
	private List<View> view_list = new ArrayList<View>();
	/**
	 * Stays at -1 until a setter runs, so calling invalid before setup draws nothing.
	 */
	private int current_index = -1;

	public void setDotLayout(LinearLayout dots_layout) {
		// A replaced layout has its dots removed so it does not keep stale indicators.
		if (this.dots_layout != null) {
			this.dots_layout.removeAllViews();
			this.dots_layout = null;
		}

		this.dots_layout = dots_layout;

		this.current_index = 0;
	}

	public void setViewSource(List<View> source_list) {
		this.view_list = source_list;
		this.current_index = 0;
	}

	public void invalid() {
		this.setCurrentSelectedIndex(this.current_index);
	}

	/**
	 * Rebuilds the dot indicators, highlighting the dot at the given index (0-based).
	 */
	private void setCurrentSelectedIndex(int index) {
		int view_size = this.view_list.size();
		// An index outside the page list, or no dot layout yet, leaves the dots as they are.
		if (index < 0 || index >= view_size) {
			return;
		}

		if (this.dots_layout == null) {
			return;
		}

		this.dots_layout.removeAllViews();
		// Dots are rebuilt from scratch each time. With two pages and index 1, dot 0 gets the
		// unselected image and dot 1 the selected one, each 14 by 14 pixels, centred in its own
		// cell and 15 pixels from the previous cell.
		for (int i = 0; i < view_size; i++) {
			LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear_params.leftMargin = 15;
			RelativeLayout relative_layout = new RelativeLayout(context);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (i == index) {
				image.setImageResource(R.drawable.guide_selected);
			} else {
				image.setImageResource(R.drawable.guide_unselected);
			}

			RelativeLayout.LayoutParams relative_params = new RelativeLayout.LayoutParams(14, 14);
			relative_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			relative_layout.addView(image, relative_params);
			this.dots_layout.addView(relative_layout, linear_params);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.current_index = position;
		this.invalid();
	}
}
