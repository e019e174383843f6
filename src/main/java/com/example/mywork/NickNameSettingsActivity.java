/*
 * Lets the user edit the nickname and save it to the server. The title bar's right button reads
 * the trimmed text and rejects empty input or the word "null" in any case. It then posts the user
 * id, the nickname and a signature computed from both. A static handler that holds the activity
 * weakly receives the reply: on success it updates the cached user, stores it through UserManager
 * and closes the screen, and on failure it shows a toast.
 */
package com.example.mywork;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.example.comm.Common;
import com.example.model.UserModel;
import com.example.mywork.login.proxy.UserManager;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class NickNameSettingsActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText edt_nickName;
	
	private UserManager mUserManager = UserManager.getInstance();
	/**
	 * Fetched once, when the activity object is built; the success path writes the new nickname
	 * into this same object.
	 */
	private UserModel mUser = mUserManager.getUser();
	
	private CallbackHandler mHandler;
	
	/**
	 * Kept after sending so the handler applies exactly the name that was posted, not what the
	 * field holds later.
	 */
	protected String mNewNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nick_name_modify);
		
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		this.findViewById(R.id.title_bar_txt_right).setOnClickListener(this);
		
		edt_nickName = (EditText) findViewById(R.id.nick_name_et);
		
		mHandler = new CallbackHandler(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.title_bar_txt_right:
			mNewNickName = edt_nickName.getText().toString().trim();
			// Lowercasing with the locale means "NULL" or "Null" is rejected as well.
			if (!StringUtils.isEmpty(mNewNickName) && !"null".equals(mNewNickName.toLowerCase(Locale.getDefault()))) {
				update(mNewNickName);
			}
			break;
		}
	}
	
	private void update (String nickName) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", mUser.getUserId());
		params.put("nickName", nickName);

		try {
			// The signature covers only userId and nickName, because bd_sig is added afterwards;
			// if signing throws, the request is still sent without bd_sig.
			String sign = Util.getSignature(params, "YOUR_SIGN_SECRET");
			params.put("bd_sig", sign);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.showWaitDialog(R.string.common_requesting);
		HttpRequestUtil.sendHttpPostCommonRequest("study-manager/login/updateUser", params, mHandler);
	}	
	
	@Override
	protected void onDestroy() {
		// Drops queued replies so none is handled after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Holds the activity through a WeakReference, so a pending request does not keep the screen
	 * alive; handleMessage checks the reference for null before each use.
	 */
	static class CallbackHandler extends Handler {
		
		WeakReference<NickNameSettingsActivity> context;
		public CallbackHandler(NickNameSettingsActivity context) {
			this.context = new WeakReference<NickNameSettingsActivity>(context);
		}
		public void handleMessage(Message msg) {
			
			NickNameSettingsActivity context = this.context.get();
			if (context != null) {
				// The wait dialog is dismissed for every message, before the switch on its type.
				context.dismissWaitDialog();
			}
			
			switch (msg.what) {
			case Common.HTTP_HANDLE_SUCCESS:
				// The toast shows even when the activity is gone, but updating the user and
				// finishing need it alive.
				ToastUtil.make(R.drawable.toast_yes, R.string.modify_ok).show();
				Loger.d("昵称更新成功");
				if (context != null) {
					context.mUser.setNickName(context.mNewNickName);
					context.mUserManager.storageUser();
					context.finish();
				}
				break;
			case Common.HTTP_HANDLE_FAILE:
				ToastUtil.make(R.drawable.toast_no, R.string.modify_failed).show();
				Loger.e("昵称更新失败", msg.obj);
				break;
			}
		}
	}
	
}
