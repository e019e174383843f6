/*
 * Activity that receives WeChat SDK callbacks for login and sharing. onCreate and onNewIntent hand
 * the incoming intent to the shared IWXAPI, which calls back onReq or onResp; both show a toast
 * and finish the activity. When WeChat is not installed, the user is sent to LoginActivity
 * instead.
 */
package com.example.mywork.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.example.mywork.MyApplication;
import com.example.mywork.R;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.proxy.LoginProxyConnector;
import com.example.mywork.login.proxy.ProxyMark;
import com.example.ui.base.BaseActivity;
import com.example.utils.Loger;
import com.example.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * 微信登录、分享回调
 * 
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	private IWXAPI mWXAPI = MyApplication.WXApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black);
		
		// Without an installed WeChat app the intent is not handled, and the activity closes after
		// opening the login screen.
		if (!mWXAPI.isWXAppInstalled()) {
			ToastUtil.show("微信未安装");
			Intent it = new Intent(WXEntryActivity.this, LoginActivity.class);
			startActivity(it);
			finish();
		} else {
			mWXAPI.handleIntent(getIntent(), this);
			Loger.d(getClass().getSimpleName(), "WXEntryAcitivity");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent before it is dispatched.
		this.setIntent(intent);
		MyApplication.WXApi.handleIntent(intent, this);
	}
	

	@Override
	public void onReq(BaseReq req) {
		ToastUtil.show("onReq " + req.toString());
		finish();
		Loger.d(getClass().getSimpleName(), "onReq -> " + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		
		// Error codes other than the three handled here leave result empty, and that empty text is
		// still shown.
		switch(resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "用户取消授权";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "拒绝授权";
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					result = "授权成功";
                    SendAuth.Resp auth = (SendAuth.Resp) resp;
                    // The auth response's token field is passed as the code to LoginProxyConnector
                    // under ProxyMark.WeChat.
                    String code = auth.token;
                    LoginProxyConnector.inject(ProxyMark.WeChat, 0, code);
                    Loger.d("获取微信 code");
				} else if (resp instanceof SendMessageToWX.Resp){
					result = "分享成功";
					Loger.d("分享成功");
				}
                break;
		}
		
		ToastUtil.show(result);
		finish();
		Loger.d(getClass().getSimpleName(), "onResp -> " + resp.toString());
	}
}
