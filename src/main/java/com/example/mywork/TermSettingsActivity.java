/*
 * Lets the user pick one of two terms, shown as two selectable rows, and sends the choice to the
 * server. onCreate loads the current ReaderConfig from UserManager, or uses a new one, and marks
 * the row whose label equals its term name. A row click updates both marks and mConfig at once,
 * then posts a signed request. The Handler receives the HTTP result, hands mConfig to UserManager
 * only on success, shows a toast and always closes the screen.
 */
package com.example.mywork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.example.comm.Common;
import com.example.model.ReaderConfig;
import com.example.mywork.login.proxy.UserManager;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.Loger;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint("HandlerLeak") public class TermSettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Labels read from string resources in onCreate; they are both compared with and stored as the
	 * term name.
	 */
	private String LAST_TERM;
	private String NEXT_TERM;
 	private ImageView img_lastTerm;
 	private ImageView img_nextTerm ;
 	private ReaderConfig mConfig;
	private UserManager mUserManager = UserManager.getInstance();
	
	/**
	 * Every message, even one with an unknown what, dismisses the wait dialog and finishes the
	 * activity, so the screen closes after any reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case Common.HTTP_HANDLE_SUCCESS:
				// mConfig already received the new term in onClick; on success it is handed back
				// to UserManager.
				mUserManager.setReaderConfig(mConfig);
				ToastUtil.make(R.drawable.toast_yes,R.string.modify_ok).show();
				Loger.df("学期更新成功");
				break;
			case Common.HTTP_HANDLE_FAILE:
				ToastUtil.make(R.drawable.toast_no,R.string.modify_failed).show();
				Loger.ef("学期更新失败", msg.obj);
				break;
			default:
				break;
			}
			finish();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.term_settings);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		img_lastTerm = (ImageView) findViewById(R.id.term_img_last);
		img_nextTerm = (ImageView) findViewById(R.id.term_img_next);
		
		findViewById(R.id.rl_tearm_select1).setOnClickListener(this);
		findViewById(R.id.rl_tearm_select2).setOnClickListener(this);
		LAST_TERM=getString(R.string.last_term);
		NEXT_TERM=getString(R.string.next_term);
		
		mConfig = mUserManager.getReaderConfig();
		// With no saved config a new ReaderConfig is used; if its term name matches neither label,
		// both rows show as unselected.
		if(mConfig == null) {
			mConfig = new ReaderConfig();
		}
		String selectedTerm = mConfig.getTermName();
		int imageId ;
		if (LAST_TERM.equals(selectedTerm)) {
			imageId = R.drawable.item_selected;
		}else {
			imageId = R.drawable.item_normal;
		}
		img_lastTerm.setBackgroundResource(imageId);
		if (NEXT_TERM.equals(selectedTerm)) {
			imageId = R.drawable.item_selected;
		}else {
			imageId = R.drawable.item_normal;
		}
		img_nextTerm.setBackgroundResource(imageId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// The marks and mConfig change before the server answers; on failure only a toast follows,
		// and the screen then closes.
		case R.id.rl_tearm_select1:
			img_lastTerm.setBackgroundResource(R.drawable.item_selected);
			img_nextTerm.setBackgroundResource(R.drawable.item_normal);
			mConfig.setTermName(LAST_TERM);
			submitReaderConfig(LAST_TERM);
			break;
		case R.id.rl_tearm_select2:
			img_lastTerm.setBackgroundResource(R.drawable.item_normal);
			img_nextTerm.setBackgroundResource(R.drawable.item_selected);
			mConfig.setTermName(NEXT_TERM);
			submitReaderConfig(NEXT_TERM);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * 上交用户配置
	 * @param termName
	 */
	private void submitReaderConfig(String termName){
		// The signature is computed over these two entries before bd_sig is added, so it does not
		// cover itself.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", mUserManager.getUser().getUserId());
		hashMap.put("termName", termName);
		
		try {
			String signature = Util.getSignature(hashMap, "SIGNATURE_KEY_PLACEHOLDER");
			hashMap.put("bd_sig", signature);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		showWaitDialog(R.string.common_requesting);//等待框
		String url = "study-manager/personalCenter/updateReadInfo";
		// The result arrives later on mHandler as HTTP_HANDLE_SUCCESS or HTTP_HANDLE_FAILE.
		HttpRequestUtil.sendHttpPostCommonRequest(url, hashMap, mHandler);
	}


}
