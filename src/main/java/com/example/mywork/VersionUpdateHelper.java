/*
 * Checks a server for a newer app version and, when the user asks, downloads and installs it.
 * checkForUpdate throttles calls and schedules requestLastVersionInfo, which posts to the server
 * with this Handler as the callback. handleMessage compares the versions, records a notice key in
 * SharedPreManager and may open an update dialog. Choosing to update starts a DownloadThread that
 * reports progress, failure and completion back to the same handleMessage, which drives the
 * progress dialog and finally opens the installer. The save path, dialogs and progress bar are
 * fields of the one shared instance.
 */
package com.example.mywork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.example.comm.Common;
import com.example.fragments.MyCenterFragment;
import com.example.manager.comm.ActivitiesManager;
import com.example.manager.comm.SharedPreManager;
import com.example.mywork.view.CustomDialog;
import com.example.mywork.view.RoundProgressBarWidthNumber;
import com.example.server.http.DownloadThread;
import com.example.server.http.HttpRequestUtil;
import com.example.utils.JsonUtil;
import com.example.utils.Loger;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新查询
 * 
 */
@SuppressLint("InflateParams") public class VersionUpdateHelper extends Handler {
	/**
	 * Created lazily without synchronization; as a Handler built without a Looper argument, it
	 * binds to the thread that first calls getInstance.
	 */
	private static VersionUpdateHelper singleton;
	
	private String mApkSaveDirName = "studydownload";
	private String mApkSaveFileName = "study100.apk";
	private String mApkSaveDirPath;
	/**
	 * Time of the last accepted check in milliseconds; it starts at 0, so the first call always
	 * passes.
	 */
	private long mLastRequestTime;
	
	/** 当前本地版本号 */
	public String mVersion;
	private DownloadThread mDownloadThread;
	
	/**
	 *  检查版本更新是否需要跳转或者提示,true或false
	 */
	private boolean mAlertUpdateInfo  = false;
	
	/**
	 *  检查更新是否提示
	 */
	private boolean mToastUpdateVersion = false;
	
	public static VersionUpdateHelper getInstance() {
		if (singleton == null) {
			singleton = new VersionUpdateHelper();
		}
		return singleton;
	}
	
	/**
	 * Both flags are stored before the throttle check, so a call dropped within 8 s still changes
	 * how a scheduled reply is shown. Example: calls at 0 and 5000 ms send one request, while
	 * calls at 0 and 9000 ms send two.
	 */
	public void checkForUpdate(boolean alertUpdateInfo, boolean toastUpdateVersion) {
		this.mAlertUpdateInfo = alertUpdateInfo;
		this.mToastUpdateVersion = toastUpdateVersion;
		long now = System.currentTimeMillis();
		if (now - mLastRequestTime < 8000) {
			return;
		}
		mLastRequestTime = now;
		mLastRequestTime = System.currentTimeMillis();
		// The request runs 1.5 s later on this Handler's thread.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				requestLastVersionInfo();
			}
		}, 1500);
	}
	
	
	/**
	 * 请求最新版本信息
	 */
	private void requestLastVersionInfo() {
		// 创建更新
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	// The path is built only when external storage is mounted; otherwise no request is
        	// sent and mApkSaveDirPath keeps its previous value.
        	String sdpath = Environment.getExternalStorageDirectory() + File.separator;
        	mApkSaveDirPath = sdpath + File.separator + mApkSaveDirName;
        	mVersion = MyApplication.getInstance().getVersion();
            // No request is sent when the local version string is empty.
            if (!StringUtils.isEmpty(mVersion)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appType", "1");
                HttpRequestUtil.sendHttpPostCommonRequest(
                		"study-manager/version/updateVersion", params, this);
            }
        }
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		// Every message needs a non-null obj, including download progress and finish messages; a
		// message without one is ignored.
		if(msg==null || msg.obj==null){
			return;
		}
		String json = msg.obj.toString();
		switch (msg.what) {
		case Common.HTTP_HANDLE_SUCCESS:
			//获取返回消息
			String server_version = JsonUtil.getString(json, "version");
			String update_remark = JsonUtil.getString(json, "remark");
			String apk_download_url = JsonUtil.getString(json, "url");
			Loger.d("local_version ->", mVersion,"server_version ->",  server_version);
			
			if ( !StringUtils.isEmpty(server_version) && !StringUtils.isEmpty(apk_download_url)) {
				
				SharedPreManager pref = SharedPreManager.getInstance();
				// Versions are compared as exact strings, so any difference, older or newer,
				// counts as an update.
				if (server_version.equals(mVersion)) {// 已是新版本
					pref.setString("update_notice_key", "");
					
					if(mToastUpdateVersion){
						ToastUtil.show("当前已经是最新版本");
					}
				} else {
					// The key joins two class names with the server version, so each server
					// version gets its own notice counter.
					String app_version_value = MyCenterFragment.class.getName() + "-"
							+ SettingsActivity.class.getName() + "-" + server_version;
					
					pref.setString("update_notice_key", app_version_value);
					
					// The counter is set to 1 unless it already holds 0, so a stored 0 for this
					// version is kept.
					int notice = pref.getInt(app_version_value, -1);
					if (notice != 0) {
						pref.setInt(app_version_value, 1);
					}
					
					if (mAlertUpdateInfo) {
					    alertUpdateDialog(apk_download_url, server_version, update_remark);
					}
				}
			}else {
				ToastUtil.show("解析服务器返回更新数据异常");
			}
			break;
		case Common.HTTP_HANDLE_FAILE:
			ToastUtil.show((msg.obj).toString());
			if (mDialogProgress != null) {
				mDialogProgress.cancel();
			}
			break;
		case DownloadThread.HANDLE_DOWNLOAD_UPDATE://更新进度条
			// Progress arrives as the text of a float and is rounded, for example "42.6" becomes
			// 43.
			mUpdateProgressBar.setProgress(Math.round(Float.parseFloat(json)));
			mUpdateProgressBar.invalidate();
			break;
		case DownloadThread.HANDLE_DOWNLOAD_FAILE:
			ToastUtil.show(json);
			break;
		case DownloadThread.HANDLE_DOWNLOAD_FINISH:
			// The progress dialog is closed before the installer is launched.
			mDialogProgress.dismiss();
			installApk();//安装下载的新版本
			break;
		}
	}
	/**
	 * 提示更新版本窗口
	 * @param apk_download_url 新版本下载地址
	 * @param server_version 新版本的版本信息
	 * @param update_remark
	 */
	private void alertUpdateDialog(final String apk_download_url, String server_version, String update_remark) {
		String newVerMsg = "发现新版本 " + server_version ;
		String leftTxt = "暂不更新";
		String rightTxt = "立即更新";
		
		//自定义 的提示框 CustomDialog
		mUpdateDialog = new CustomDialog(ActivitiesManager.getInstance().currentActivity());
		mUpdateDialog.setTitle(newVerMsg);
		mUpdateDialog.setMessage(update_remark);
		// A null listener leaves the left button with no action of its own.
		mUpdateDialog.setLeftButtonClickListener(leftTxt, null);
		mUpdateDialog.setRightButtonClickListener(rightTxt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出更新进度提示
				showDownloadProgress(apk_download_url);
			}
		});
		mUpdateDialog.show();
	}
	private RoundProgressBarWidthNumber mUpdateProgressBar;
	private CustomDialog mDialogProgress, mUpdateDialog ;
	private View mViewDownload;
	/**
	 * 下载提示窗口
	 * @param apk_download_url
	 */
	private void showDownloadProgress(String apk_download_url) {
		mViewDownload = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.view_update_progress, null);
		mUpdateProgressBar = (RoundProgressBarWidthNumber) mViewDownload.findViewById(R.id.progress_bar);
		mUpdateProgressBar.setProgress(0);
		
		// A new download starts only when none is running. A second tap during a download reuses
		// the running thread but builds a new dialog and progress bar, and that new bar then
		// receives the updates.
		if (mDownloadThread == null || !mDownloadThread.isAlive()) {
			mDownloadThread = new DownloadThread(mApkSaveDirPath, mApkSaveFileName, apk_download_url, this);
			mDownloadThread.start();
		}
		
		final Context context = ActivitiesManager.getInstance().currentActivity();
		mDialogProgress = new CustomDialog(context);
		mDialogProgress.setCancelable(true);
		mDialogProgress.setCanceledOnTouchOutside(false);
		// Cancelling the dialog with the back key stops the download thread; touching outside does
		// not cancel it.
		mDialogProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDownloadThread.cancel();
			}
		});
		mDialogProgress.show();//显示进度条对话框
		// The custom content is set after show() has been called.
		mDialogProgress.setCustomContentView(mViewDownload);//自定义显示的提示框的内容
	}
	
	/**
	 * 安装下载的新版本--覆盖安装
	 */
	private void installApk(){
		// Uses the same directory and file name that were passed to DownloadThread.
		File apkfile = new File(mApkSaveDirPath, mApkSaveFileName);
		if(apkfile.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the activity is started from the application context
			// rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			MyApplication.getInstance().startActivity(intent);
		}
	}
	
	
}
