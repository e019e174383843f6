/*
 * Shows the full province list from PlaceManager, highlights the selected province by name, and
 * saves a tapped row's index as the selected province.
 */
package com.example.mywork.district;

import android.widget.AdapterView;

import com.example.manager.comm.PlaceManager;
import com.example.model.Province;
import com.example.mywork.adapter.PlaceAdapter;

public class ProvinceFragment extends PlaceFragment implements AdapterView.OnItemClickListener {

	@Override
	public void initialSourceAdapter() {
		// Unlike the city and district pages, this needs no prior selection, so the list is
		// rebuilt on every call.
		mSourceAdapter = new PlaceAdapter(PlaceManager.province_list, getActivity());
		mListview.setAdapter(mSourceAdapter);
		mListview.setOnItemClickListener(this);
		Province province = PlaceManager.getProvince();
		// One space is passed as the name when no province is chosen yet.
		String selectedProvinceName = " ";
		if(province != null) {
			selectedProvinceName = province.getShengName();
		}
		mSourceAdapter.setSelectedPlaceName(selectedProvinceName);
		mSourceAdapter.notifyDataSetChanged();
	}
	
	@Override
    protected void onSelectedItem(int index) {
		PlaceManager.setSelectedProvinceIndex(index);
        String selectedProvinceName = PlaceManager.getProvince().getName();
        mSourceAdapter.setSelectedPlaceName(selectedProvinceName);
        mSourceAdapter.notifyDataSetChanged();
    }

}
