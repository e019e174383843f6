/*
 * Lists places by name and marks the one whose name equals mSelectedPlaceName with the selected
 * drawable, giving all others the normal drawable. Every getView call inflates a fresh row, so the
 * mark always reflects the field's value at that moment.
 */
package com.example.mywork.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.model.Place;
import com.example.mywork.R;

import java.util.List;

@SuppressLint({"InflateParams", "ViewHolder"})
public class PlaceAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	// List of place items
	private List<? extends Place> mPlaceList;
	
	// Starts as a single space, so no row is marked until a name is set, unless a place is named
	// exactly that.
	private  String mSelectedPlaceName = " ";
	
	
	// Only rows built after this call show the new selection, because the adapter does not refresh
	// itself here.
	public  void setSelectedPlaceName(String selected_name) {
		this.mSelectedPlaceName = selected_name;
	}

	public PlaceAdapter(List<? extends Place> places, Context context) {
		this.mInflater = LayoutInflater.from(context);		
		this.mPlaceList = places;
	}
	
	@Override
	public int getCount() {
		return mPlaceList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mPlaceList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Place city = mPlaceList.get(position);
		View itemView = mInflater.inflate(R.layout.city_item_layout, null);
		
		TextView txt_title = (TextView) itemView.findViewById(R.id.txt_name);
		txt_title.setText(city.getName());
		txt_title.setTag(city.getId());
		
		ImageView iv_select = (ImageView) itemView
				.findViewById(R.id.img_selected);
		iv_select
				.setBackgroundResource(city.getName().equals(mSelectedPlaceName) ? R.drawable.item_selected
						: R.drawable.item_normal);
		return itemView;
	}
}
