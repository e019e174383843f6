/*
 * Lists the districts of the city currently held by PlaceManager, marks the selected district by
 * name, and stores a tapped row as PlaceManager's selected district.
 */
package com.example.mywork.district;

import android.widget.AdapterView;

import com.example.manager.comm.PlaceManager;
import com.example.model.District;
import com.example.mywork.adapter.PlaceAdapter;

public class DistrictFragment extends PlaceFragment implements AdapterView.OnItemClickListener {

	@Override
	public void initialSourceAdapter() {
		// With no city chosen the method does nothing, leaving the previous adapter in place.
		if(PlaceManager.getCity() != null) {
			mSourceAdapter = new PlaceAdapter(PlaceManager.getCity().getAreaList(), getActivity());
			mListview.setAdapter(mSourceAdapter);
			mListview.setOnItemClickListener(this);
			
			District district = PlaceManager.getDistrict();
			// A one-space name is still passed to the adapter when no district is selected yet.
			String selectedDistrictName = " ";
			if(district != null) {
				selectedDistrictName = district.getName();
			}
			mSourceAdapter.setSelectedPlaceName(selectedDistrictName);
			mSourceAdapter.notifyDataSetChanged();
		}
	}

	@Override
    protected void onSelectedItem(int index) {
		PlaceManager.setSelectedDistrict(index);
		String selectDistrictName = PlaceManager.getDistrict().getName();
		mSourceAdapter.setSelectedPlaceName(selectDistrictName);
		mSourceAdapter.notifyDataSetChanged();
    }

}
