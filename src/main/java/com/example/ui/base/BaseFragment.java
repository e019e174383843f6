/*
 * Fragment base that hands wait-dialog and keyboard work to the host Activity when it is a
 * BaseActivity, and otherwise does the same work itself against the host. Its own dialog is used
 * only for other hosts, and it is dismissed and dropped when the fragment's view is destroyed.
 */
package com.example.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.mywork.view.CustomDialog;
import com.example.utils.Loger;
import com.example.mywork.R;

@SuppressLint("InflateParams")
public class BaseFragment extends Fragment {
	private CustomDialog mWaitDialog;

	@Override
	public void onDestroyView() {
		// Dismissing through the host first means a host-owned dialog opened by this fragment does
		// not outlive its view.
		dismissWaitDialog();
		mWaitDialog = null;
		super.onDestroyView();
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param messageResId
	 */
	public void showWaitDialog(int messageResId) {
		Activity activity = getActivity();
		// A BaseActivity host owns the dialog, so the fragment's own mWaitDialog stays unused in
		// this branch.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showWaitDialog(messageResId);
			Loger.d(getClass().getSimpleName(), "activity showWaitDialog");
		} else {
			// An earlier fragment dialog is closed before a new one replaces it.
			if (mWaitDialog != null) {
				mWaitDialog.dismiss();
			}
			mWaitDialog = new CustomDialog(activity, R.style.custom_alert_dialog);
			mWaitDialog.setMessage(messageResId);
			mWaitDialog.show();

			View waitView = LayoutInflater.from(activity).inflate(
					R.layout.view_request_dialog, null);
			mWaitDialog.setCustomContentView(waitView);
			Loger.d(getClass().getSimpleName(), "fragment showWaitDialog");
		}
	}

	/**
	 * 取消对话框
	 */
	public void dismissWaitDialog() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).dismissWaitDialog();
			Loger.d(getClass().getSimpleName(), "activity dismissWaitDialog");
		} else {
			if (mWaitDialog != null) {
				mWaitDialog.dismiss();
				Loger.d(getClass().getSimpleName(), "fragment dismissWaitDialog");
			}
		}
	}

	public void showSoftInput(View view) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showSoftInput(view);
		} else {
			// Without a host, before attach or after detach, the call does nothing.
			if (activity != null) {
				InputMethodManager inputManager = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				view.requestFocus();
				inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	public void hideSoftInput() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideInputMethod();
		} else {
			// Needs both a host and a focused view, since the window token comes from the focused
			// view.
			if (activity != null && activity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
