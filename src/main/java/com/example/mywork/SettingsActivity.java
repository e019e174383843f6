/*
 * Settings screen with links to system settings, help, about and a version check, plus logout
 * behind a confirmation dialog. It shows the installed version name and a red dot driven by the
 * same update_notice_key preference MainActivity reads, matched here against this class's name.
 * Tapping the version check clears the stored notice before asking VersionUpdateHelper for an
 * update. Confirming logout clears the local user, posts a logout request and signs off analytics.
 * A successful reply has its resMessage toasted and finishes the screen.
 */
package com.example.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.manager.comm.SharedPreManager;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.view.CustomDialog;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.JsonUtil;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView img_updateNotice;
	private TextView txt_version;
	private String mCurrentVersion;

	@Override
	public void onReceiveMessage(Message msg) {
		// Messages without a payload are ignored, since both branches need its text.
		if(msg!=null&&msg.obj!=null){
			String jsonString=msg.obj.toString();
			switch (msg.what) {
			case Common.HTTP_HANDLE_SUCCESS:
				// On success only the resMessage field is shown; any other message type toasts the
				// whole JSON string.
				String resMessage=JsonUtil.getString(jsonString, "resMessage");
            	ToastUtil.show(resMessage);
            	finish();
				break;
			default:
				ToastUtil.show(jsonString);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		this.findViewById(R.id.logout).setOnClickListener(this);
		this.findViewById(R.id.system_settings_layout).setOnClickListener(this);
		this.findViewById(R.id.check_version_layout).setOnClickListener(this);
		this.findViewById(R.id.about_us_layout).setOnClickListener(this);
		this.findViewById(R.id.feedback_layout).setOnClickListener(this);
		this.findViewById(R.id.help_feedback_layout).setOnClickListener(this);
		this.findViewById(R.id.logout_layout).setOnClickListener(this);
		img_updateNotice = (ImageView) this.findViewById(R.id.img_red_point);
		// Hidden until onResume reads the notice preference.
		img_updateNotice.setVisibility(View.INVISIBLE);
		
		mCurrentVersion = MyApplication.getInstance().getVersion();
		txt_version = (TextView) this.findViewById(R.id.version_tv);
		txt_version.setText("当前版本号:v" + mCurrentVersion);
	}

	/**
	 * Shows the dot when the key named by update_notice_key contains this class's name and its
	 * stored int is above 0. A value of 0 or a missing value (-1) hides it, and an empty or
	 * unrelated key leaves it as it is.
	 */
	private void readUpdateNotice() {
		SharedPreManager pref = SharedPreManager.getInstance();
		String key = pref.getString("update_notice_key", "");
		if (!StringUtils.isEmpty(key)) {
			String className = getClass().getName();
			if (key.indexOf(className) > -1) {
				int value = pref.getInt(key, -1);
				img_updateNotice.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		readUpdateNotice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.system_settings_layout:
			Intent intent1 = new Intent(this, SystemSettingsActivity.class);
			startActivity(intent1);
			break;
			
		case R.id.help_feedback_layout:
			Intent intent3 = new Intent(this, HelpFeedbackActivity.class);
			startActivity(intent3);
			break;
		case R.id.check_version_layout:
			SharedPreManager pref = SharedPreManager.getInstance();
			String key = pref.getString("update_notice_key", "");
			// Clears the notice by writing 0 under the named key, only if a value is stored, then
			// rereads so the dot reacts at once; for example, a stored 1 becomes 0 and the dot
			// hides.
			if (key.length() > 0) {
				String className = getClass().getName();
				if (key.indexOf(className) > -1) {
					int value = pref.getInt(key, -1);
					if(value!=-1){
						pref.setInt(key, 0);
					}
				}
			}
			readUpdateNotice();
			// Both flags are true here, while MainActivity's startup check passes true, false.
			VersionUpdateHelper.getInstance().checkForUpdate(true, true);
			ToastUtil.show("正在获取最新版本信息");
			break;
			
		case R.id.about_us_layout:
			Intent intent2 = new Intent(this, AboutUsActivity.class);
			startActivity(intent2);
			break;
		case R.id.logout_layout:
	 		String leftText = getString(R.string.cancel);
			String rightText = getString(R.string.OK);
			
			CustomDialog mExitDialog = new CustomDialog(this);
			mExitDialog.setTitle("");
			mExitDialog.setMessage(R.string.exit_app);
			mExitDialog.setLeftButtonClickListener(leftText, null);
			mExitDialog.setRightButtonClickListener(rightText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user is cleared locally before the server logout is sent, whatever that
					// request's outcome.
					UserManager.getInstance().logout();
					HttpRequestUtil.sendHttpPostCommonRequest("study-manager/login/logout", null, mRequestHandler);
					MobclickAgent.onProfileSignOff();
				}
			});
			mExitDialog.show();
			break;
		}
	}
}
