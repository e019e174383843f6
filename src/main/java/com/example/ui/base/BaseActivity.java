/*
 * Base Activity that locks screens to portrait, registers them with ActivitiesManager for their
 * lifetime, gives them a CommHttpRequestHandler with themselves as listener, and adds a shared
 * title bar, a wait dialog and keyboard helpers. isActive follows the foreground state and gates
 * showWaitDialog, so a dialog is never opened on a paused or destroyed screen. The request helpers
 * turn varargs into key/value maps and send them as signed POSTs or as plain GETs; the POST path
 * also shows the wait dialog first. Empty methods are hooks for subclasses to override.
 */
package com.example.ui.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.manager.comm.ActivitiesManager;
import com.example.mywork.view.CustomDialog;
import com.example.net.request.CommHttpRequestGet;
import com.example.net.request.CommHttpRequestHandler;
import com.example.net.request.CommHttpRequestHandler.RequestListener;
import com.example.server.http.HttpRequestUtil;
import com.example.utils.Loger;
import com.example.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.example.mywork.R;

import java.io.IOException;
import java.util.HashMap;

/**
 * 继承自 FragmentActivity 的子类将获得如下功能： </br> 1. 默认竖屏；</br> 2. 默认支持 Activity 管理类
 * ActivitiesManager 的调用；</br> 3. 联网请求类 CommHttpRequestHandler 的调用；</br> 4. 统一标题栏。
 */
@SuppressLint("InflateParams")
public abstract class BaseActivity extends FragmentActivity implements
		RequestListener {
	/**
	 * Negative position value that makes addOperatorButton append the button at the end.
	 */
	private static final int ADD_BTN_NATURE = -1;

	/** 本Activity是否处于前台 **/
	protected boolean isActive;

	/** Activity 管理类 **/
	protected ActivitiesManager activityManager = ActivitiesManager
			.getInstance();
	/** 网络请求 **/
	protected CommHttpRequestHandler mRequestHandler;
	/** 自定义等待界面 **/
	private CustomDialog mWaitDialog;
	protected AlertDialog alertDialog;
	/** 标题栏左侧按钮 **/
	protected ImageButton btn_back;
	/** 标题栏左侧文本 **/
	protected TextView txt_topLeft;
	/** 标题栏标题 **/
	protected TextView txt_topTitle;
	/** 标题栏标题 **/
	protected TextView txt_title;
	/** 标题栏右侧文本 **/
	protected TextView txt_topRight;
	/** 标题栏操作按钮布局 **/
	private LinearLayout layout_operator;
	/** 标题栏总布局 **/
	protected RelativeLayout layout_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isActive = true;
		// Paired with popActivity in onDestroy, so the manager holds this activity only while it
		// exists.
		activityManager.pushActivity(this);
		mRequestHandler = new CommHttpRequestHandler(this);
		// Responses from this handler come back through onReceiveMessage, which subclasses
		// override.
		mRequestHandler.setRequestHandlerListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		// Analytics session calls must stay paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before anything else so a late showWaitDialog call during teardown does nothing.
		isActive = false;
		dismissWaitDialog();
		dismissLastAlertDialog();
		activityManager.popActivity(this);
		super.onDestroy();
	}

	public void initViews() {
	}

	public void bindListener() {
	}

	public void initDatas() {
	}

	/**
	 * Passing -1 as a resource id leaves that text blank; alphas (0–255) set the opacity of the
	 * left and title backgrounds. The right text is shown only when its alpha is exactly 255,
	 * otherwise it is made invisible, e.g. 128 hides it. Views are looked up once and cached in
	 * the fields.
	 */
	protected void initTitleView(int topLeftResId, int topLeftAlpha,
			int topTitleResId, int topTitleAlpha, int topRightResId,
			int topRightAlpha) {
		if (txt_topLeft == null) {
			txt_topLeft = (TextView) findViewById(R.id.txt_top_left);
		}

		if (txt_topRight == null) {
			txt_topRight = (TextView) findViewById(R.id.txt_top_right);
		}

		if (txt_topTitle == null) {
			txt_topTitle = (TextView) findViewById(R.id.txt_top_title);
		}

		if (topLeftResId != -1) {
			txt_topLeft.setText(topLeftResId);
		} else {
			txt_topLeft.setText("");
		}
		txt_topLeft.getBackground().setAlpha(topLeftAlpha);

		if (topTitleResId != -1) {
			txt_topTitle.setText(topTitleResId);
		} else {
			txt_topTitle.setText("");
		}
		txt_topTitle.getBackground().setAlpha(topTitleAlpha);

		if (topRightResId != -1) {
			txt_topRight.setText(topRightResId);
		} else {
			txt_topRight.setText("");
		}
		if (topRightAlpha == 255) {
			txt_topRight.setVisibility(View.VISIBLE);
		} else {
			txt_topRight.setVisibility(View.INVISIBLE);
		}

		// The default left action closes the screen; setLeftOnClickListener replaces it.
		txt_topLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		layout_top = (RelativeLayout) findViewById(R.id.rl_top);
	}

	@SuppressLint("NewApi")
	public void setLeftBackground(Drawable background) {
		if (txt_topLeft == null) {
			txt_topLeft = (TextView) findViewById(R.id.txt_top_left);
		}
		txt_topLeft.setBackground(background);
	}

	@SuppressLint("NewApi")
	public void setRightBackground(Drawable background) {
		if (txt_topRight == null) {
			txt_topRight = (TextView) findViewById(R.id.txt_top_right);
		}
		txt_topRight.setBackground(background);
		// Forces the new right background fully opaque, whatever alpha initTitleView was given.
		txt_topRight.getBackground().setAlpha(255);
	}

	public void setLeftOnClickListener(OnClickListener onClick) {
		if (txt_topLeft == null) {
			txt_topLeft = (TextView) findViewById(R.id.txt_top_left);
		}
		txt_topLeft.setOnClickListener(onClick);
	}

	public void setRightOnClickListener(OnClickListener onClick) {
		if (txt_topRight == null) {
			txt_topRight = (TextView) findViewById(R.id.txt_top_right);
		}
		txt_topRight.setOnClickListener(onClick);
	}

	public void showError(int errorCode) {
	}

	/**
	 * 关闭错误信息弹出框，默认不做处理（若有必要可重写此方法）
	 */
	public void dismissLastAlertDialog() {
	}

	@Override
	public void onReceiveMessage(Message msg) {
	}

	public void showWaitDialog(int messageResId) {
		String message = getResources().getString(messageResId);
		showWaitDialog(message);
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param message
	 */
	public void showWaitDialog(String message) {
		// Skips the dialog when the activity is paused or destroyed.
		if (isActive == false) {
			return;
		}
		// Closes any visible dialog first so only one is tracked in mWaitDialog at a time.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}

		mWaitDialog = new CustomDialog(this, R.style.custom_alert_dialog);
		mWaitDialog.setMessage(message);
		mWaitDialog.show();
		// The custom content view is attached after show().
		View waitView = LayoutInflater.from(this).inflate(
				R.layout.view_request_dialog, null);
		mWaitDialog.setCustomContentView(waitView);
	}

	/**
	 * 取消对话框
	 */
	public void dismissWaitDialog() {
		// Only dismisses; the reference is kept and replaced by the next showWaitDialog.
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * 隐藏普通屏幕模式下的返回按键
	 * 
	 * @param isHide
	 */
	public void hideBackButton(boolean isHide) {
		// Does nothing while btn_back is null.
		if (btn_back != null) {
			btn_back.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Overrides Activity.setTitle to write into txt_title; does nothing while that field is null.
	 */
	@Override
	public void setTitle(int stringResId) {
		if (txt_title != null) {
			txt_title.setText(stringResId);
		}
	}

	public void setTitle(String title) {
		if (txt_title != null) {
			txt_title.setText(title);
		}
	}

	/**
	 * 清除所有操作按钮
	 */
	public void clearOperatorButton() {
		if (layout_operator != null) {
			layout_operator.removeAllViews();
		}
	}

	/**
	 * 向标题栏添加操作按钮
	 * 
	 * @param operBtnResId
	 * @param onClick
	 */
	public void addOperatorButton(int operBtnResId, OnClickListener onClick) {
		addOperatorButton(ADD_BTN_NATURE, operBtnResId, onClick);
	}

	/**
	 * 在指定位置处添加操作按钮
	 * 
	 * @param position
	 *            要添加的位置，小于 0 时添加到末尾
	 * @param operBtnResId
	 * @param onClick
	 */
	public void addOperatorButton(int position, int operBtnResId,
			OnClickListener onClick) {
		// Buttons can only be added once layout_operator is set; otherwise the call is logged and
		// dropped.
		if (layout_operator == null) {
			Loger.e(this, "addOperBtn error: operBtnLayout is null");
			return;
		}
		Button btn_oper = new Button(getApplicationContext());
		btn_oper.setOnClickListener(onClick);
		btn_oper.setText(operBtnResId);

		// For example, addOperatorButton(resId, listener) passes -1 and the button goes last; 0
		// puts it first.
		if (position < 0) {
			layout_operator.addView(btn_oper);
		} else {
			layout_operator.addView(btn_oper, position);
		}
	}

	/**
	 * 显示输入法面板
	 */
	public void showSoftInput(View view) {
		if (view == null) {
			Loger.e(this, "showSoftInput | view is null");
			return;
		}
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input method is shown for the focused view, so focus is requested first.
		view.requestFocus();
		inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 隐藏输入法面板
	 */
	public void hideInputMethod() {
		// The window token comes from the focused view, so with no focus there is nothing to hide
		// from.
		if (getCurrentFocus() == null) {
			Loger.d(this, "hideSoftInput currFocus is null");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/*******************************************************************************************
	 * 网络请求分为两类使用重载函数： 1. 适用于请求中包含2x个成对参数的，如：sendSampleRequestAction(url,
	 * handler, "key", "value", "key2", "value2")；
	 * 2.适用于请求中键不是字符串而是常量形式的，如：sendCustomRequestAction(url, handler, tag, map)；
	 ******************************************************************************************/

	public void sendSampleRequestAction(String url, Handler handler,
			Object... paramsValues) {
		// Sends with arg1 fixed at 0.
		sendRequestAction(url, handler, 0, paramsValues);
	}

	public void sendRequestAction(String url, Handler handler,
			int messageArg1, Object... paramValues) {
		// Arguments alternate key, value, so an odd count is rejected. For example ("id", "7",
		// "page", "2") becomes {id=7, page=2}; a repeated key keeps its last value, and null gives
		// an empty map.
		if ((paramValues != null) && ((paramValues.length % 2 != 0))) {
			Loger.e("参数格式长度不是2的整数倍");
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		if (paramValues != null && paramValues.length > 0) {
			for (int i = 0; i < paramValues.length; i = i + 2) {
				params.put(paramValues[i].toString(), paramValues[i + 1]
						.toString());
			}
		}
		// The wait dialog is opened here; closing it is left to whoever handles the response.
		showWaitDialog(R.string.common_requesting);
		sendCustomRequestAction(url, handler, messageArg1, params);
	}

	public void sendCustomRequestAction(String url, Handler handler,
			int messageArg1, HashMap<String, String> params) {
		try {
			// The signature covers the params before bd_sig is added, and bd_sig is then put into
			// the caller's own map. If signing throws, the request is still sent without bd_sig.
			String signature = Util.getSignature(params, "YOUR_SIGN_KEY");
			params.put("bd_sig", signature);
		} catch (IOException e) {
			Loger.e("getSignature", e.getMessage());
		}

		HttpRequestUtil
				.sendHttpPostCommonRequest(url, params, handler, messageArg1);
	}

	/**
	 * GET variant: same key/value pairing, but with no wait dialog and no signature; what
	 * identifies the reply in the Handler.
	 */
	public void sendCommHttpRequestGet(int what, String url, Handler handler,
			Object... params) {
		if ((params != null) && ((params.length % 2 != 0))) {
			Loger.e("参数格式长度不是2的整数倍");
			return;
		}

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		if (params != null && params.length > 0) {
			for (int i = 0; i < params.length; i = i + 2) {
				paramsMap.put(params[i].toString(), params[i + 1].toString());
			}
		}
		CommHttpRequestGet get = new CommHttpRequestGet(what, url, paramsMap,
				handler);
		get.sendReqeust();
	}

}
