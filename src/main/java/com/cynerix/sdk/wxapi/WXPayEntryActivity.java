/*
 * Receives the WeChat SDK's payment result and records it in SdkApplication.baseResp, but only
 * when payChannel is "WeChatPay" and the response type is 5. The activity closes after each
 * response whether or not it was stored.
 */
package com.cynerix.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.SdkApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();
	private Context context = this;
	private IWXAPI wxApi;
    	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Unlike WXEntryActivity, this uses the two-argument factory call.
		wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.wxAppId);
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        // The SDK dispatches the new intent to onReq or onResp on this object.
        wxApi.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(SdkApplication.payChannel != null && "WeChatPay".equals(SdkApplication.payChannel)){
			if (resp != null ) {
				// 微信支付结果
				if (resp.getType() == 5) {
					SdkApplication.baseResp = resp;
				}
			}
		} 
		// Called for each response whatever the channel or type, so the activity never stays open
		// after onResp.
		finish();
	}
}
