/*
 * Runs on TaskExecutor for a successful login response that LoginTask chose not to complete. It
 * records the returned username as the current account and sends a logout request for it, undoing
 * that login.
 */
package com.cynerix.sdk.view;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LogUtil;

import org.json.JSONObject;

class CancelLoginRunnable implements Runnable {

	final LoginTask task;
	final ApiResult response ;
	CancelLoginRunnable(LoginTask task, ApiResult response) {
		this.task = task; 
		this.response = response;
	}

	@Override
	public void run() {
		try {
			// 设置登录返回的账号
			task.loginView.accountInfo.username = response.username;
			SDKAppService.currentAccount = task.loginView.accountInfo;
			JSONObject params = task.loginView.accountInfo.toLogoutJson();
			ApiClient.getInstance(LoginView.activity).logout(
					params.toString());
			LogUtil.log("用户取消登录...");
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
