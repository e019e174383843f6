/*
 * Lets the user pick a gender, coded "0" or "1", and saves it on the server. onCreate highlights
 * the stored choice; a tap updates the icons, records the code in mGengder and posts a signed
 * update. The static CallbackHandler holds the activity weakly. On success it copies mGengder into
 * the user model, persists it through UserManager and closes the screen.
 */
package com.example.mywork;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.example.comm.Common;
import com.example.model.UserModel;
import com.example.mywork.login.proxy.UserManager;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.Loger;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GenderSettingsActivity extends BaseActivity implements OnClickListener{

	private ImageView btn_male;
	private ImageView btn_female;
	private String mGengder = "0";
	private UserManager mUserManager = UserManager.getInstance();
	/**
	 * Read when the activity is constructed; onCreate calls getGener().equals on it, so both the
	 * user and its gender must be non-null.
	 */
	private UserModel mUser = mUserManager.getUser();
	private CallbackHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_settings);
		btn_male = (ImageView) findViewById(R.id.man_img);
		btn_female = (ImageView) findViewById(R.id.female_img);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.male_layout).setOnClickListener(this);
		findViewById(R.id.female_layout).setOnClickListener(this);
		String gender = mUser.getGener();
		// Any value other than "0" or "1" leaves both icons normal.
		btn_male.setBackgroundResource(gender.equals("0") ? R.drawable.item_selected : R.drawable.item_normal);
		btn_female.setBackgroundResource(gender.equals("1") ? R.drawable.item_selected : R.drawable.item_normal);
		mHandler = new CallbackHandler(GenderSettingsActivity.this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			GenderSettingsActivity.this.finish();
			break;
		case R.id.male_layout:
			btn_male.setBackgroundResource(R.drawable.item_selected);
			btn_female.setBackgroundResource(R.drawable.item_normal);
			// The icons change at once, but the user model changes only in CallbackHandler's
			// success branch.
			mGengder = "0";
			update(mGengder);
			break;
		case R.id.female_layout:
			btn_male.setBackgroundResource(R.drawable.item_normal);
			btn_female.setBackgroundResource(R.drawable.item_selected);
			mGengder = "1";
			update(mGengder);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Signs userId and gener with Util.getSignature and adds the result as bd_sig; on IOException
	 * the request is still sent unsigned.
	 */
	private void update(String gender) {
		HashMap<String,String>mParams=new HashMap<String,String>();
		mParams.put("userId", mUser.getUserId());
		mParams.put("gener", gender);
		try {
			String sig = Util.getSignature(mParams, "study100");
			mParams.put("bd_sig", sig);
		} catch (IOException e) {
			e.printStackTrace();
		}

		showWaitDialog(R.string.common_requesting);
		HttpRequestUtil.sendHttpPostCommonRequest("study-manager/login/updateUser",mParams, mHandler);
	}
	
	/**
	 * Static and holding a WeakReference, so pending messages don't keep a finished activity
	 * reachable.
	 */
	static
	class CallbackHandler extends Handler{
		WeakReference<GenderSettingsActivity> context;
		
		CallbackHandler(GenderSettingsActivity context){
			this.context = new WeakReference<GenderSettingsActivity>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			// the activity may already have been collected
			if (context.get() == null) {
				return;
			}
			context.get().dismissWaitDialog();
			switch (msg.what) {
				case Common.HTTP_HANDLE_SUCCESS:
					ToastUtil.make(R.drawable.toast_yes,R.string.modify_ok).show();
					Loger.d("性别更新成功");
					// mGengder holds the code from the last tap, and that is the value stored.
					context.get().mUser.setGener(context.get().mGengder);
					context.get().mUserManager.storageUser();
					context.get().finish();
					break;
				case Common.HTTP_HANDLE_FAILE:
					ToastUtil.make(R.drawable.toast_no,R.string.modify_failed).show();
					Loger.e("性别更新失败",msg.obj);
					break;
			}
		}
		
	}
	
}
