/*
 * Base for the province, city and district list pages: it builds a bare ListView as the page view,
 * lets each subclass fill it through initialSourceAdapter, and rebuilds that list on every resume.
 * A row tap first updates the subclass's selection, then reports the tapped Place to the
 * registered listener.
 */
package com.example.mywork.district;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.model.Place;
import com.example.mywork.R;
import com.example.mywork.adapter.PlaceAdapter;
import com.example.ui.base.BaseFragment;

public abstract class PlaceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/** 选择地区的监听*/
	private OnSelectedPlaceListener mListener;
    /** listview*/
    protected ListView mListview;
    protected PlaceAdapter mSourceAdapter;
    
    public void setSelectedItemListener(OnSelectedPlaceListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The list view is created here, so initialSourceAdapter must not run before this method
    	// has produced it.
    	mListview = new ListView(getActivity());
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	mListview.setLayoutParams(params);
    	mListview.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_dedede)));
        return mListview;
    }

    @Override
    public void onResume() {
        super.onResume();
        initialSourceAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored first so the listener already sees the new choice; the activity
        // rebuilds the next page from PlaceManager right after this call.
        onSelectedItem(position);
        if(mListener != null) {
        	Place place = (Place)mSourceAdapter.getItem(position);
        	mListener.onSelectedPlace(position, place);
        }
    }

    protected abstract void onSelectedItem(int position);

    public abstract void initialSourceAdapter();

    public interface OnSelectedPlaceListener {
        /** 选择地区*/
        void onSelectedPlace(int positionId, Place place);
    }
}
