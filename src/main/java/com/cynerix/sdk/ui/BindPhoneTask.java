/*
 * Binds a phone number to the current account in the background and reports the outcome on the UI
 * thread. doInBackground reads the phone, password and code from the activity's request and posts
 * them as JSON through ApiClient. onPostExecute dismisses the loading dialog, then toasts and
 * finishes the activity on code 1, or toasts the server message otherwise.
 */
package com.cynerix.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客账号绑定手机号，成功后关闭页面
 */
class BindPhoneTask extends AsyncTask<Void, Void, ApiResult> {
	final PhoneBindingActivity activity;

	BindPhoneTask(PhoneBindingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		JSONObject js = new JSONObject();
		try {
			// With no current account the value is null, and org.json's put removes the key for a
			// null value, so the body has no username field.
			js.put("username", null == SDKAppService.currentAccount ? null : SDKAppService.currentAccount.username);
			js.put("phone", activity.request.username);
			js.put("password", activity.request.password);
			js.put("code", activity.request.verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ApiClient.getInstance(activity).bindPhoneForGuest(js.toString());
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		LoadingDialog.dismiss();
		if (null != result && result.code == 1) {
			Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, null == result ? "服务器内部错误，请您联系客服" : result.message, Toast.LENGTH_SHORT).show();
		}
	}
}
