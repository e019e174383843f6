/*
 * Lists the grade strings from the ages array and marks the one that matches the ReaderConfig's
 * grade name. Tapping a row stores that grade in the ReaderConfig held by UserManager, posts it to
 * the server with signed parameters and closes the screen. mHandler gets the request result,
 * dismisses the wait dialog and shows a success or failure toast.
 */
package com.example.mywork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.manager.comm.SharedPreManager;
import com.example.model.ReaderConfig;
import com.example.mywork.login.proxy.UserManager;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.Loger;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * Turns off lint warnings for the toasts, the non-static Handler and inflation with a null parent
 * in this class.
 */
@SuppressLint({"ShowToast", "HandlerLeak", "InflateParams"})
public class AgeSelectActivity extends BaseActivity implements OnClickListener{
	
	private String[] mAgeArray;//年级字符
	private String mGrade;//年级字符串
	private String mSelectedAge;
	private ReaderConfig mReaderConfig;
	private UserManager mUserManager = UserManager.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age_selected_activity);
		mGrade = SharedPreManager.getInstance().getString("gradeName", "");
		mAgeArray = this.getResources().getStringArray(R.array.ages);
		findViewById(R.id.btn_back).setOnClickListener(this);
        ListView ageListView = (ListView) this.findViewById(R.id.lsv_age);
        ageListView.setAdapter(new MyAdapter());
        mReaderConfig = mUserManager.getReaderConfig();
        // An empty ReaderConfig is the fallback, so getView and the click listener can use it
        // without null checks.
        if(mReaderConfig == null){
        	mReaderConfig = new ReaderConfig();
        }
	}
	
	// Builds the userId and gradeName parameters and adds a bd_sig signature computed over them.
	// It then posts them to the read-info endpoint, and the reply goes to mHandler.
	private void submitReaderConfig(){
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("userId", mUserManager.getUser().getUserId());
		mParams.put("gradeName",mReaderConfig.getGradeName());
		// If signing throws IOException, the stack trace is printed and the request still goes out
		// without bd_sig.
		try{
			String sig = Util.getSignature(mParams, "study100");
			mParams.put("bd_sig",sig);
		}catch(IOException e){
			e.printStackTrace();
		}
		showWaitDialog(R.string.common_requesting);
		HttpRequestUtil.sendHttpPostCommonRequest("study-manager/personalCenter/updateReadInfo", mParams, mHandler);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			AgeSelectActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
 	// Gives one row per ages entry; getItem returns null, so rows are addressed only by position.
 	class MyAdapter extends BaseAdapter {
 		
 		public int getCount() {
 			return mAgeArray.length;
 		}
 
 		public Object getItem(int position) {
 			return null;
 		}
 
 		public long getItemId(int position) {
 			return position;
 		}
 
 		public View getView(final int position, View convertView, ViewGroup parent) {
 			LayoutInflater inflater = LayoutInflater.from(AgeSelectActivity.this);
 			ViewHolder holder = null;
 			// Reuses the ViewHolder stored in a recycled row's tag; if there is no holder, a new
 			// row is inflated and tagged.
 			if (convertView != null) {
 				holder = (ViewHolder) convertView.getTag();
 			}
 			if (holder == null) {
 				holder = new ViewHolder();
 				convertView = inflater.inflate(R.layout.age_item_layout, null);
 				holder.image = (ImageView) convertView.findViewById(R.id.img_age);
 				holder.title = (TextView) convertView.findViewById(R.id.txt_age);
 				holder.gradeSelect = (RelativeLayout) convertView.findViewById(R.id.layout_gradeSelect);
 				convertView.setTag(holder);
 			}
		
 			holder.title.setText(mAgeArray[position]);
 			// The highlight follows the ReaderConfig's grade name: with ages A, B, C and a grade
 			// of B, only row 1 gets item_selected.
 			mGrade = mReaderConfig.getGradeName();
 			int res = mAgeArray[position].equals(mGrade) ? R.drawable.item_selected : R.drawable.item_normal;
 			holder.image.setBackgroundResource(res);
 			// The listener captures position, so each rebind replaces it with one for the row now
 			// shown.
 			holder.gradeSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The shared ReaderConfig is updated before the request is sent, and the
					// handler never reverts it on failure.
					mSelectedAge = mAgeArray[position];
					mReaderConfig.setGradeName(mSelectedAge);
					mUserManager.setReaderConfig(mReaderConfig);
 		        	notifyDataSetChanged();
 		        	submitReaderConfig();
 		        	finish();
				}
			});
 			return convertView;
 		}
 	}
	
	class ViewHolder {
		public ImageView image;
		public TextView title;
		public RelativeLayout gradeSelect;
	}

	// Runs on the main thread: it first clears the wait dialog, then reports success or failure;
	// any other message code only closes the dialog.
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			dismissWaitDialog();
			
			switch (msg.what) {
				case Common.HTTP_HANDLE_SUCCESS:
					ToastUtil.make(R.drawable.toast_yes,R.string.modify_ok).show();
					Loger.d("年级更新成功");
					break;
				case Common.HTTP_HANDLE_FAILE:
					ToastUtil.make(R.drawable.toast_no,R.string.modify_failed).show();
					Loger.e("年级更新失败",msg.obj);
					break;
			}
		}
		
	};

}
