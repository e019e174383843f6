/*
 * Lists the cities of the province currently held by PlaceManager, highlights the selected city by
 * name, and records a tapped row as the selected city in PlaceManager.
 */
package com.example.mywork.district;

import android.widget.AdapterView;

import com.example.manager.comm.PlaceManager;
import com.example.model.City;
import com.example.mywork.adapter.PlaceAdapter;

public class CityFragment extends PlaceFragment implements AdapterView.OnItemClickListener {

	@Override
	public void initialSourceAdapter() {
		// Without a selected province there is no list to show, so the list view keeps whatever
		// adapter it had before.
		if(PlaceManager.getProvince() != null) {
			mSourceAdapter = new PlaceAdapter(PlaceManager.getProvince().getShiList(), getActivity());
			mListview.setAdapter(mSourceAdapter);
			mListview.setOnItemClickListener(this);
			
			City city = PlaceManager.getCity();
			String selectedCityName = " ";
			if(city != null) {
				selectedCityName = city.getShiName();
			}
			mSourceAdapter.setSelectedPlaceName(selectedCityName);
			mSourceAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    protected void onSelectedItem(int index) {
		PlaceManager.setSelectedCity(index);
		String selectCityName = PlaceManager.getCity().getName();
		mSourceAdapter.setSelectedPlaceName(selectCityName);
		mSourceAdapter.notifyDataSetChanged();
    }

}
