/*
 * Receives the WeChat SDK's callbacks for this app and turns a login result into the app's login
 * flow. It builds an IWXAPI from the "WxAppId" property and hands each delivered intent to it,
 * which calls back onResp on this activity. A successful authorization passes the returned code to
 * the app's request object. Cancel and denial both send a JSON error with status "5" to the SDK
 * listener. The activity finishes after each response, so it lives only for one callback.
 */
package com.quavoto.mycm.zqb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.models.LoginData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private LoginData loginData;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String wxAppId = MainApplication.getInstance().getPropertiesByKey("WxAppId");

		//创建WXAPI
		api = WXAPIFactory.createWXAPI(this, wxAppId);
		//注册appId
		Log.e("WXEntryActivity",api.registerApp(wxAppId)+ "WXEntryActivity注册appId");
		Intent intent = getIntent();
		// handleIntent reads the SDK data carried by the intent and dispatches it to onResp or
		// onReq of this handler.
		api.handleIntent(intent, this);//如果没回调onResp，八成是这句没有写
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the response now being handled when
		// the activity is reused rather than recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {//微信的响应将回调到onResp方法中
		Log.e("WXEntryActivity","收到微信回复"+resp.errCode+",resp.getType:"+resp.getType());
		//类型2（发送消息到微信）的回复不作登陆处理
		if (resp.getType() != 2) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				//登陆回调
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				Log.e("WXEntryActivity", sendResp.code);
				//微信登陆
				loginData = new LoginData();
				loginData.setAuthCode(""+sendResp.code);
				MainApplication.getInstance().getRequestInstance().onLoginedRequest(loginData,4);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Log.e("WXEntryActivity","用户取消授权登陆");
				loginData = new LoginData();
				HashMap<String,String> cancelEx = new HashMap<String,String>();
				cancelEx.put("status", "5");
				cancelEx.put("errmsg","微信用户取消授权登陆");
				loginData.setEx(cancelEx);
				String cancelJson = loginData.toJsonString();
				Log.d("WXEntryActivity", "LoginData:" + cancelJson);
				MainApplication.getInstance().getZqgameSdkListener()
						.onLoginResult(cancelJson);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				 Log.e("WXEntryActivity", "用户拒绝授权");
				 LoginData loginData = new LoginData();
				HashMap<String,String> deniedEx = new HashMap<String,String>();
				deniedEx.put("status", "5");
				deniedEx.put("errmsg","微信用户拒绝授权");
				loginData.setEx(deniedEx);
				String deniedJson = loginData.toJsonString();
				Log.d("WXEntryActivity", "LoginData:" + deniedJson);
				MainApplication.getInstance().getZqgameSdkListener()
						.onLoginResult(deniedJson);
				break;
			default:
				break;
			}
		}
		// Finishing on every branch, including default and skipped type 2 responses, keeps the
		// activity from staying open after a callback.
		finish();
	}
	@Override
	public void onReq(BaseReq req) {
		
	}
}
