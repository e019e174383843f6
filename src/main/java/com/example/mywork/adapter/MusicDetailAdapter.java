/*
 * Adapts a list of image URLs to list rows, each row holding one ImageView whose picture
 * FinalBitmap loads from the URL at that position. The list reference is kept as given rather than
 * copied, and getItem returns the URL string.
 */
package com.example.mywork.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.mywork.R;
import com.ztt.afinal.FinalBitmap;

import java.util.List;

@SuppressLint("InflateParams")
public class MusicDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private FinalBitmap mFinalBitmap;

    private List<String> mList;

    public MusicDetailAdapter() {

    }

    public MusicDetailAdapter(List<String> urls, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = urls;
        mFinalBitmap = FinalBitmap.create(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a missing row is inflated. A recycled row is reused, and display is called on every
        // row with the URL for the current position.
        if (view == null) {
            view = mInflater.inflate(R.layout.music_detail_img_item, null);
        }
        ImageView iv_detail_img = (ImageView) view.findViewById(R.id.iv_detail_img);

        String url = mList.get(position);

        mFinalBitmap.display(iv_detail_img, url);
        return view;
    }
}
