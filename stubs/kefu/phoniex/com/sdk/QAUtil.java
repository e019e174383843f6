/*
 * Stand-in for the ask-homework (question) module: setParams and setContext take its settings;
 * openModle shows that the module opened as an AlertDialog titled with the title given to
 * setParams.
 */
package kefu.phoniex.com.sdk;

import android.app.AlertDialog;
import android.content.Context;

public class QAUtil {

	private static QAUtil sInstance;

	private Context mContext;
	private String mSchoolId;
	private int mMode;
	private String mTitle;
	private String mUserId;

	public static synchronized QAUtil getInstance() {
		if (sInstance == null) {
			sInstance = new QAUtil();
		}
		return sInstance;
	}

	public void setParams(String schoolId, String appKey, int mode, String title, String userId) {
		mSchoolId = schoolId;
		mMode = mode;
		mTitle = title;
		mUserId = userId;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void openModle(int module) {
		if (mContext == null) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setMessage("module " + module + " (school " + mSchoolId + ", mode " + mMode
						+ ", user " + mUserId + ")")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
