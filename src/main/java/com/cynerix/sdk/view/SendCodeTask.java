/*
 * Requests an SMS verification code for the phone number stored in the owner's request, then
 * reports the outcome by toast on the main thread. On success it also starts a countdown on the
 * get-code button.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.CountDownButtonTimer;

import org.json.JSONObject;

class SendCodeTask extends AsyncTask<Void, Void, ApiResult> {

		final  RegisterView owner ;
	
	SendCodeTask(RegisterView ownerView) {
		this.owner = ownerView;
	}

	protected ApiResult requestSendCode(Void... params) {
  	JSONObject json = owner.request.sendCodeJson();
  	ApiResult result = ApiClient.getInstance(owner.activity).verifyCode(json.toString());
  	return result;
	}
	
	protected void onSendCodeResult(ApiResult result) {
		super.onPostExecute(result);
		
		if(null == result) {
			Toast.makeText(owner.activity, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(result.code == 1) {
			// 60 * 1000L makes a 60000 ms countdown that ticks every 1000 ms, which gives about 60
			// one-second updates on the get-code button.
			new CountDownButtonTimer(owner.activity, owner.getCodeButton, 60 * 1000L, 1 * 1000L).start();
			Toast.makeText(owner.activity,"获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(owner.activity, result.message != null ? result.message : "参数错误", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onSendCodeResult(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return requestSendCode(params);
	} 
}
