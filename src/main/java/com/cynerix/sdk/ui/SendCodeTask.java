/*
 * Requests an SMS verification code for phone binding. The background step copies the phone into
 * the request's account field and sends the request's sendCodeJson through ApiClient. On code 1,
 * the get-code button starts a countdown that ticks each second and a toast asks the user to check
 * the phone; otherwise the server message is toasted.
 */
package com.cynerix.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.CountDownButtonTimer;
import com.cynerix.sdk.model.ApiResult;

/**
 * 绑定手机时获取短信验证码，成功后按钮倒计时60秒
 */
class SendCodeTask extends AsyncTask<Void, Void, ApiResult> {
	final PhoneBindingActivity activity;

	SendCodeTask(PhoneBindingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		// 绑定页把手机号填在username里
		activity.request.account = activity.request.username;
		return ApiClient.getInstance(activity).verifyCode(activity.request.sendCodeJson().toString());
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		if (null != result && result.code == 1) {
			new CountDownButtonTimer(activity, activity.getCodeButton, 60 * 1000L, 1000L).start();
			Toast.makeText(activity, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, null == result ? "服务器内部错误，请您联系客服" : result.message, Toast.LENGTH_SHORT).show();
		}
	}
}
