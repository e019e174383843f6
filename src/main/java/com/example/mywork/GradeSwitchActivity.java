/*
 * Hub screen for a reader's grade, term, district and school, where each row opens its own
 * selection screen. onResume refills the value texts from UserManager's ReaderConfig, so changes
 * made on those screens show on return. The grade and school rows open only when the ReaderConfig
 * has the region ids they need; otherwise a toast prompt is shown.
 */
package com.example.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.example.model.ReaderConfig;
import com.example.mywork.district.DistrictSelectActivity;
import com.example.mywork.login.proxy.UserManager;
import com.example.ui.base.BaseActivity;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

public class GradeSwitchActivity extends BaseActivity implements OnClickListener{
	
	TextView txt_grade;
	TextView txt_term;
	TextView txt_chineseMaterial;
	TextView txt_mathMaterial;
	TextView txt_stunum;
	TextView txt_school;
	TextView txt_district;
	private String mCurrentTerm;
	/**
	 * Both indices stay -1 unless a value text matches an array entry; they are passed on as
	 * intent extras.
	 */
	private int currentGradeIndex = -1;
	private int currentDistrictIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grade_switch);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.layout_grade).setOnClickListener(this);
		findViewById(R.id.layout_district).setOnClickListener(this);
		findViewById(R.id.layout_term).setOnClickListener(this);
		findViewById(R.id.stu_num_layout).setOnClickListener(this);
		findViewById(R.id.sch_layout).setOnClickListener(this);
		findViewById(R.id.math_materials_layout).setOnClickListener(this);
		findViewById(R.id.chinese_materials_layout).setOnClickListener(this);
		
		txt_grade = (TextView) findViewById(R.id.grade_value_tv);
		txt_district = (TextView) findViewById(R.id.district_value_tv);
		txt_mathMaterial = (TextView) findViewById(R.id.math_value_tv);
		txt_chineseMaterial = (TextView) findViewById(R.id.chinese_value_tv);
		txt_stunum = (TextView) findViewById(R.id.stu_num_value_tv);
		txt_school = (TextView) findViewById(R.id.school_value_tv);
		txt_term = (TextView) findViewById(R.id.term_value_tv);
		String[] ages = this.getResources().getStringArray(R.array.ages);
		
		// Searches the ages array for the row text in order; the first match wins, and -1 remains
		// when none matches.
		for(int i = 0; i < ages.length; i++){
			String age = ages[i];
			if(txt_grade.getText().toString().equals(age)){
				currentGradeIndex = i;
				break;
			}
		}
		// Same search against the pro array, comparing the whole district text.
		String[] districts = this.getResources().getStringArray(R.array.pro);
		for (int i = 0; i < districts.length; i++) {
			String dis = districts[i];
			if(txt_district.getText().toString().equals(dis)){
				currentDistrictIndex = i;
				break;
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			GradeSwitchActivity.this.finish();
			break;
		case R.id.layout_grade:
			ReaderConfig readerConfig = UserManager.getInstance().getReaderConfig();
			// Grade selection needs an area id; a null config or an empty getAreaId shows the
			// prompt instead.
			if(readerConfig != null && !StringUtils.isEmpty(readerConfig.getAreaId())){
				Intent intent = new Intent(this, AgeSelectActivity.class);
				intent.putExtra("currentGradeIndex", this.currentGradeIndex);
				this.startActivity(intent);
			}else{
				ToastUtil.show("请选省市区");
			}
			break;
		case R.id.layout_district:
			// District selection opens with no precondition and carries currentDistrictIndex.
			Intent intent = new Intent(this,DistrictSelectActivity.class);
			intent.putExtra("currentDistrictIndex", currentDistrictIndex);
			this.startActivity(intent);
			break;
		case R.id.sch_layout:
			ReaderConfig rc = UserManager.getInstance().getReaderConfig();
			// School selection needs all three ids; for example, a province and city without an
			// area still shows the prompt.
			if(rc != null && !StringUtils.isEmpty(rc.getShiId()) && !StringUtils.isEmpty(rc.getShengId()) && !StringUtils.isEmpty(rc.getAreaId())){
				Intent schIntent = new Intent(this,com.example.mywork.school.SchoolSelectedActivity.class);
				this.startActivity(schIntent);
			}else{
				ToastUtil.show("请选省市区");
			}
			break;
		case R.id.layout_term:
			Intent termIntent = new Intent(this,TermSettingsActivity.class);
			// The term text as it is currently shown is passed as currentTerm.
			mCurrentTerm = txt_term.getText().toString();
			termIntent.putExtra("currentTerm", mCurrentTerm);
			this.startActivity(termIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null config is replaced by an empty one, so the setText calls below always have an
		// object.
		ReaderConfig readerConfig = UserManager.getInstance().getReaderConfig();
		if(readerConfig == null){
			readerConfig = new ReaderConfig();
		}
		txt_school.setText(readerConfig.getSchoolName());
		// Province, city and area names are joined with no separator into one line.
		txt_district.setText(readerConfig.getShengName()+readerConfig.getShiName()+readerConfig.getAreaName());
		txt_grade.setText(readerConfig.getGradeName());
		txt_term.setText(readerConfig.getTermName());
		txt_school.setText(readerConfig.getSchoolName());
		txt_district.setText(readerConfig.getShengName()+readerConfig.getShiName()+readerConfig.getAreaName());
		txt_grade.setText(readerConfig.getGradeName());
		txt_term.setText(readerConfig.getTermName());
	}
	
    	
}
