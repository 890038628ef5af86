/*
 * Sends the real-name check off the main thread. doInBackground builds a JSON body from the
 * current account's username, the name and the ID number, then posts it through ApiClient.
 * onPostExecute shows a toast with the outcome and finishes the login activity.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyTask extends AsyncTask<Void, Void, ApiResult> {
	final String realName;
	final String idCard;
	final IdentityVerifier owner;

	VerifyTask(IdentityVerifier owner, String realName, String idCard) {
		super();
		this.owner = owner;
		this.realName = realName;
		this.idCard = idCard;
	}

	protected ApiResult requestVerify(Void... params) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("i", SDKAppService.currentAccount.username);
			obj.put("r", this.realName);
			obj.put("id", this.idCard);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This network call runs on the background thread because it is reached from
		// doInBackground.
		ApiResult result = ApiClient.getInstance(LoginView.activity)
				.realNameAuth(obj.toString());
		return result;
	}

	protected void showResult(ApiResult result) {
		super.onPostExecute(result);

		if (null == result) {
			Toast.makeText(LoginView.activity, "服务器异常，请联系客服!", Toast.LENGTH_LONG)
					.show();
		} else {
			// A code of 1 means success; any other code on a non-null result is shown as failure.
			if (result.code == 1) {
				Toast.makeText(LoginView.activity, "认证成功", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(LoginView.activity, "认证失败", Toast.LENGTH_LONG)
						.show();
			}
		}

		// The activity is finished on a null result, on success and on failure alike.
		LoginView.activity.finish();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		showResult(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return requestVerify(params);
	}
}
