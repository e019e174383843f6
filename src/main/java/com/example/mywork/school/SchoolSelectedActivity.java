/*
 * Lets the user pick a school from a server list grouped into primary, middle and high tabs, with
 * a letter side bar to jump through each sorted list. onCreate asks the server for schools in the
 * region stored in the reader config. mHandler splits the reply by type, gives each entry a sort
 * letter from its pinyin, sorts the three lists and shows the primary list. Tapping a school saves
 * its name in the local reader config, then posts it with a signature to the server, and
 * submitCallbackHandler closes the screen once that reply arrives. The tab lists are shared fields
 * refilled on each reply.
 */
package com.example.mywork.school;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.comm.Common;
import com.example.model.ReaderConfig;
import com.example.mywork.R;
import com.example.mywork.login.proxy.UserManager;
import com.example.server.http.HttpRequestUtil;
import com.example.ui.base.BaseActivity;
import com.example.utils.CharacterParser;
import com.example.utils.JsonUtil;
import com.example.utils.PinyinComparator;
import com.example.utils.SideBar;
import com.example.utils.SortAdapter;
import com.example.utils.SortModel;
import com.example.utils.ToastUtil;
import com.example.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SchoolSelectedActivity extends BaseActivity implements View.OnClickListener {

	private SideBar mSideBar;
	private ListView mSortListView;
	private SortAdapter adapter;

	
	private View primaryLine;
	private View middleLine;
	private View highLine;
	
	/**
	 * Raw parse result of the last reply; SourceDataList holds the same entries with sort letters
	 * set, in reply order.
	 */
	private List<SortModel> SourceDataListTemp = new ArrayList<SortModel>();
	private List<SortModel> SourceDataList = new ArrayList<SortModel>();
	/**
	 * Per-tab lists, filled and sorted by mHandler and handed directly to the adapter when a tab
	 * is tapped.
	 */
	private List<SortModel> listPrimary = new ArrayList<SortModel>();
	private List<SortModel> listMiddle = new ArrayList<SortModel>();
	private List<SortModel> listHigh = new ArrayList<SortModel>();
	
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	private UserManager mUserManager = UserManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_selected_activity);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.primary_school).setOnClickListener(this);
		findViewById(R.id.middle_school).setOnClickListener(this);
		findViewById(R.id.high_school).setOnClickListener(this);
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		primaryLine = findViewById(R.id.primary_school_img);
		middleLine = findViewById(R.id.middle_school_img);
		highLine = findViewById(R.id.high_school_img);
		
		mSideBar = (SideBar) findViewById(R.id.sidrbar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(dialog);

		// 设置右侧触摸监听
		mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			// Reads the adapter field at each touch, so it follows the adapter that mHandler
			// installs after the reply. A position of -1 means no entry has that letter, and the
			// list stays where it is.
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mSortListView.setSelection(position);
				}
			}
		});
		mSortListView = (ListView) findViewById(R.id.country_lvcountry);
		// An empty list until the reply, so the tabs and the side bar have an adapter before it.
		adapter = new SortAdapter(this, listPrimary);
		mSortListView.setAdapter(adapter);
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saves the choice locally first, creating a reader config if none is stored, so
				// the name is kept even if the submit below fails.
				SortModel sm = (SortModel) adapter.getItem(position);
				ReaderConfig rc = mUserManager.getReaderConfig();
				if(null == rc) {
					rc = new ReaderConfig();
				}
				rc.setSchoolName(sm.getName());
				mUserManager.setReaderConfig(rc);
				
				submitReaderConfig(sm.getName());
			}
		});
		
		// The request carries the three region ids from the stored reader config; the reply
		// arrives on mHandler on the main thread.
		ReaderConfig rc = mUserManager.getReaderConfig();
		Map<String,String> map = new HashMap<String, String>();
		map.put("shengID", rc.getShengId());
		map.put("shiID", rc.getShiId());
		map.put("areaID",rc.getAreaId());
		showWaitDialog(R.string.common_requesting);
		HttpRequestUtil.sendHttpPostCommonRequest("study-manager/personalCenter/getSchool", map, mHandler);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回键
			finish();
			break;
		case R.id.primary_school:
			// Only the chosen tab's underline shows.
			primaryLine.setVisibility(View.VISIBLE);
			middleLine.setVisibility(View.INVISIBLE);
			highLine.setVisibility(View.INVISIBLE);
			// updateListView swaps in the tab's list; before the reply arrives these lists are
			// still empty.
			adapter.updateListView(listPrimary);
			break;
		case R.id.middle_school:
			primaryLine.setVisibility(View.INVISIBLE);
			middleLine.setVisibility(View.VISIBLE);
			highLine.setVisibility(View.INVISIBLE);
			adapter.updateListView(listMiddle);
			break;
		case R.id.high_school:
			primaryLine.setVisibility(View.INVISIBLE);
			middleLine.setVisibility(View.INVISIBLE);
			highLine.setVisibility(View.VISIBLE);
			adapter.updateListView(listHigh);
			break;
		default:
			break;
		}
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDataList = new ArrayList<SortModel>();

		// An empty filter reuses SourceDataList itself, so the sort below reorders that list in
		// place. Otherwise a name matches when it contains the filter or its pinyin starts with
		// it, case-sensitive.
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = SourceDataList;
		} else {
			filterDataList.clear();
			for (SortModel sortModel : SourceDataList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDataList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		adapter.updateListView(filterDataList);
	}

	/**
	 * 学校信息Handler
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog opened in onCreate, for either outcome.
			dismissWaitDialog();
			switch (msg.what) {
			case Common.HTTP_HANDLE_SUCCESS:// 成功
				
				//把json类型的数据转化为相应的类
				String jsonString = msg.obj.toString();
				SourceDataListTemp = JsonUtil.parseFromJsonToList(jsonString,SortModel.class);
				SourceDataList.clear();
				listPrimary.clear();
				listMiddle.clear();
				listHigh.clear();
					// Type 小学 goes to primary and 中学 to middle; every other type, whatever its
					// value, lands in the high list. Each entry then gets its sort letter: the
					// first pinyin character, upper-cased, when it is A to Z, else #. For example,
					// a name whose pinyin begins with x is filed under X, and one beginning with a
					// digit under #.
					for(int i=0; i < SourceDataListTemp.size(); i++) {
						SortModel sm = SourceDataListTemp.get(i);
						if(sm.getType().equals("小学")) {
							listPrimary.add(sm);
						}else if(sm.getType().equals("中学")) {
							listMiddle.add(sm);
						}else {
							listHigh.add(sm);
						}
						String pinyin = characterParser.getSelling(sm.getName());
						String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							sm.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
						} else {
							sm.setSortLetters("#");
						}
						SourceDataList.add(sm);
					}
				
				// 根据a-z进行排序源数据
				Collections.sort(listPrimary, pinyinComparator);
				Collections.sort(listMiddle, pinyinComparator);
				Collections.sort(listHigh, pinyinComparator);
				// A new adapter over listPrimary resets the view to the primary tab's list, but
				// the underlines set by onClick are left as they were.
				adapter = new SortAdapter(SchoolSelectedActivity.this, listPrimary);
				mSortListView.setAdapter(adapter);
				break;
			case Common.HTTP_HANDLE_FAILE:// 失败
				System.out.println("fale :" + msg.toString());
				// A failed school lookup shows the modify-failed toast and leaves all lists as
				// they were.
				ToastUtil.make(R.drawable.toast_no, R.string.modify_failed).show();
				break;

			default:
				break;
			}
		}
	};
	
	//提交Handler
	private Handler submitCallbackHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dismissWaitDialog();
			switch (msg.what) {
			case Common.HTTP_HANDLE_SUCCESS:// 成功
				ToastUtil.make(R.drawable.toast_yes, R.string.modify_ok).show();
				break;
			case Common.HTTP_HANDLE_FAILE:// 失败
				ToastUtil.make(R.drawable.toast_no, R.string.modify_failed).show();
				break;
			}
			// Outside the switch, so the screen closes after every reply: success, failure or any
			// other what code.
			finish();
		}
	};
	
	/**
	 * 提交阅读配置信息
	 * 
	 */
	private void submitReaderConfig(String schoolName) {
		// Signs userId and schoolName and adds the result as bd_sig. If signing throws
		// IOException, the request is still sent, without bd_sig.
		HashMap<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("userId", mUserManager.getUser().getUserId());
		nameValuePairs.put("schoolName", schoolName);
		try {
			String bd_sig = Util.getSignature(nameValuePairs, "YOUR_SIGNATURE_KEY");
			nameValuePairs.put("bd_sig", bd_sig);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The wait dialog stays until submitCallbackHandler dismisses it.
		showWaitDialog(R.string.common_requesting);
		HttpRequestUtil.sendHttpPostCommonRequest("study-manager/personalCenter/updateReadInfo", nameValuePairs, submitCallbackHandler);
	}

}
