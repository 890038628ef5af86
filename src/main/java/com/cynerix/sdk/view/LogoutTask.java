package com.cynerix.sdk.view;

import android.os.AsyncTask;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutTask extends AsyncTask<Void, Void, ApiResult> {

	final AnnouncementDialogListener parent;

	LogoutTask(AnnouncementDialogListener parent) {
		this.parent = parent;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		JSONObject params1 = new JSONObject();
		try {
			params1.put("c", SDKAppService.gameId);
			params1.put("b", SDKAppService.agentId);
			params1.put("z",SDKAppService.currentAccount.username);
			params1.put("tt",parent.json.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult result = ApiClient.getInstance(LoginView.activity)
				.getBulletin(params1.toString());
		return result;
	}

	@Override
	protected void onPostExecute(ApiResult result) { 
		super.onPostExecute(result);  
		LoginView.activity.finish();
	}

}
