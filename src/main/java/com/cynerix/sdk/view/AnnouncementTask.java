/*
 * Fetches an announcement for the current game, agent and account in the background, then decides
 * on the main thread whether to show it before the login activity closes. A failed request, a code
 * other than 1, a status other than 1 or unparsable data each finish the activity at once.
 * Otherwise an AccountNoticeDialog shows the content and AnnouncementDialogListener takes over.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class AnnouncementTask extends AsyncTask<Void, Void, ApiResult> {

	final LoginView loginView;

	AnnouncementTask(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		JSONObject js = new JSONObject();
		try {
			js.put("c", SDKAppService.gameId);
			js.put("b", SDKAppService.agentId);
			// Reads SDKAppService.currentAccount, so it must be set before this task runs.
			js.put("z",SDKAppService.currentAccount.username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult result = ApiClient.getInstance(LoginView.activity)
				.getNotice(js.toString());
		return result;
	}

	@Override
	protected void onPostExecute(ApiResult result) {

		super.onPostExecute(result);
		String announcement = "";
		if (null == result || result.code != 1) {
			// 直接关掉登录页面
			LoginView.activity.finish();
		} else {
			try {
				JSONObject res = new JSONObject(result.data);
				announcement = res.getString("content");
				int status = res.getInt("status");
				if (status == 1) {
					AccountNoticeDialog dialog = new AccountNoticeDialog(
							LoginView.activity, announcement, null, 2);
					LogUtil.log("公告栏显示：" + result.toString());
					dialog.setCanceledOnTouchOutside(false);
					dialog.show(); 
					// The listener keeps res so that the follow-up bulletin request can read its
					// id.
					dialog.setListener(new AnnouncementDialogListener(this, dialog, res));
				} else {
					// 直接关掉登录页面
					LoginView.activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 公告数据不完整，直接关掉登录页面
				LoginView.activity.finish();
			}
		}
	}

}
