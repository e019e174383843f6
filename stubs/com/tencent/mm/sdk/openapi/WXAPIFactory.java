/*
 * Stand-in for the WeChat SDK: makes an IWXAPI that plays an installed WeChat on this device.
 * sendReq answers at once by starting <package>.wxapi.WXEntryActivity with the answer in the
 * intent's extras ("wx_resp_type" = "auth" or "share", "wx_resp_err_code", and for a sign-in
 * "wx_resp_token", a new code each time); handleIntent reads it back and calls onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class WXAPIFactory {

	private static final String EXTRA_TYPE = "wx_resp_type";
	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	private static final String EXTRA_TOKEN = "wx_resp_token";
	private static final String TYPE_AUTH = "auth";
	private static final String TYPE_SHARE = "share";

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored here, unlike the SDK, which keeps the app id and checks
	 * WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context);
	}

	private static final class LocalWXAPI implements IWXAPI {
		private final Context mContext;
		private String mAppId;

		LocalWXAPI(Context context) {
			mContext = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true here, unlike the SDK, which checks whether WeChat is on the device.
			return true;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public void unregisterApp() {
			mAppId = null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (mAppId == null) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
				intent.putExtra(EXTRA_TOKEN, "wxcode-" + UUID.randomUUID().toString().replace("-", ""));
			} else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
				intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
			} else {
				return false;
			}
			// Every answer reports ERR_OK, so a cancel or a denial never comes back from this
			// stub.
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
			BaseResp resp;
			if (TYPE_AUTH.equals(type)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.token = intent.getStringExtra(EXTRA_TOKEN);
				resp = auth;
			} else if (TYPE_SHARE.equals(type)) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
