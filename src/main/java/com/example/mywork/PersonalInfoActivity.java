/*
 * Shows the current user's nickname, gender and phone, and opens the nickname or gender editor
 * when those rows are tapped. Values are read again from UserManager in onResume, so changes saved
 * by the editors appear on return.
 */
package com.example.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.model.UserModel;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseActivity;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView txt_name;
	private TextView txt_gender;
	private TextView txt_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_activity);
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		this.findViewById(R.id.nick_name_layout).setOnClickListener(this);
		this.findViewById(R.id.gender_layout).setOnClickListener(this);
		this.findViewById(R.id.phonenum_layout).setOnClickListener(this);
		
		txt_gender = (TextView) this.findViewById(R.id.tv_gender);
		txt_name = (TextView) this.findViewById(R.id.tv_name);
		txt_phone = (TextView) this.findViewById(R.id.tv_phone);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserModel user = UserManager.getInstance().getUser();
		// A gender code of "0" shows male; any other value shows female.
		txt_gender.setText(user.getGener().equals("0") ? R.string.male : R.string.female);
		txt_name.setText(user.getNickName());
		txt_phone.setText(user.getPhone());
	}
	
	@Override
	public void onClick(View v) {
		// The nickname and gender rows start editor activities; coming back triggers onResume,
		// which shows the updated user.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.nick_name_layout:
			Intent intent1 = new Intent(this, NickNameSettingsActivity.class);
			startActivity(intent1);
			break;
		case R.id.gender_layout:
			Intent intent2 = new Intent(this, GenderSettingsActivity.class);
			startActivity(intent2);
			break;
		}

	}
}
