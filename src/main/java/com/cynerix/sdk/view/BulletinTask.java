/*
 * Sends a request tied to the shown announcement's id, with the same game, agent and account
 * fields as AnnouncementTask. It then finishes the login activity whatever the response.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class BulletinTask extends AsyncTask<Void, Void, ApiResult> {

	final AnnouncementDialogListener parent;

	BulletinTask(AnnouncementDialogListener parent) {
		this.parent = parent;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		JSONObject js = new JSONObject();
		try {
			js.put("c", SDKAppService.gameId);
			js.put("b", SDKAppService.agentId);
			js.put("z",SDKAppService.currentAccount.username);
			// getString throws if the announcement lacks id; the catch then lets the request go
			// out without this field.
			js.put("tt",parent.json.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult result = ApiClient.getInstance(LoginView.activity)
				.getBulletin(js.toString());
		return result;
	}

	@Override
	protected void onPostExecute(ApiResult result) { 
		super.onPostExecute(result);  
		LoginView.activity.finish();
	}

}
