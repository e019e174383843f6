/*
 * Feeds a list of schools from a List<SortModel>, showing each school's name. getView shows the
 * letter header only on the row that getPositionForSection finds first for that letter. Each
 * header therefore appears once only if rows sharing a letter are adjacent, as after sorting with
 * PinyinComparator. updateListView swaps the list and redraws.
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.mywork.R;

import java.util.List;

/**
 * School rows; the first row of each letter shows the letter as a header.
 */
@SuppressLint("InflateParams")
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private List<SortModel> mList;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Shows another list, for example another school type.
	 */
	public void updateListView(List<SortModel> list) {
		// The caller's list is held directly, not copied, so changes the caller makes later show
		// after notifyDataSetChanged.
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Recycled rows come back with the previous header state, which is why both branches
			// below set its visibility.
			view = LayoutInflater.from(mContext).inflate(R.layout.school_item_layout, null);
		}
		SortModel model = mList.get(position);
		View titleLayout = view.findViewById(R.id.title_layout);
		TextView txt_letter = (TextView) view.findViewById(R.id.title_tv);
		TextView txt_school = (TextView) view.findViewById(R.id.school_tv);

		String letter = model.getSortLetters();
		// The row's sortLetters must be non-empty here, since charAt(0) is read without a check.
		if (position == getPositionForSection(letter.charAt(0))) {
			titleLayout.setVisibility(View.VISIBLE);
			txt_letter.setText(letter);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		txt_school.setText(model.getName());
		return view;
	}

	/**
	 * The first row under the letter, or -1 when no row has it.
	 */
	public int getPositionForSection(char section) {
		// This is a linear scan from the top, run once per getView call.
		for (int i = 0; i < mList.size(); i++) {
			String letter = mList.get(i).getSortLetters();
			if (letter != null && letter.length() > 0 && letter.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
