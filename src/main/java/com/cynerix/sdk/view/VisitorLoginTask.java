/*
 * Logs in with the login view's account info on a background thread and applies the result on the
 * main thread. On a code of 1 it stores the returned credentials locally and makes this account
 * the current SDK account. It then passes the token, user id and username to the login callback,
 * starts SDKAppService with a login_success extra, and finishes the activity. On a null result or
 * any other code, it notifies the login view and passes an error code and message to the callback.
 */
package com.cynerix.sdk.view;

import android.content.Intent;
import android.os.AsyncTask;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.LoginErrorInfo;
import com.cynerix.sdk.model.LoginSuccessInfo;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.SdCardCache;

import org.json.JSONObject;

public class VisitorLoginTask extends AsyncTask<Void, Void, ApiResult> {
	final LoginView loginView;

	public VisitorLoginTask(LoginView loginView) {
		super();
		this.loginView = loginView;
	}

	protected ApiResult requestLogin(Void... params) {
		JSONObject obj = loginView.accountInfo.toJson(LoginView.activity);
		ApiResult loginResult = ApiClient.getInstance(LoginView.activity)
				.loginByAccount(obj.toString());
		return loginResult;
	}

	protected void handleLoginResult(ApiResult loginResult) {
		super.onPostExecute(loginResult);

		// The loading dialog is closed before either branch runs. Any exception from dismissing it
		// is printed and not rethrown.
		if (LoadingDialog.isShowing()) {
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LoginSuccessInfo loginSuccess = new LoginSuccessInfo();

		if (null != loginResult && loginResult.code == 1) {
			// Replace any stored entry for this account with the new credentials
			if (!AccountDbHelper.getInstance(LoginView.activity).hasAccount(loginResult.username)) {
				AccountDbHelper.getInstance(LoginView.activity).saveAccount(
						loginResult.username, loginResult.password);
			} else {
				AccountDbHelper.getInstance(LoginView.activity)
						.deleteAccount(loginResult.username);
				AccountDbHelper.getInstance(LoginView.activity).saveAccount(loginResult.username,
						loginResult.password);
			}

			// An empty password skips the SD card copy, but the database save above still runs.
			if (!loginResult.password.equals("")) {
				SdCardCache.getInstance(LoginView.activity)
						.saveVisitorCredentials(loginResult.username, loginResult.password);
			}

			loginView.accountInfo.username = loginResult.username;
			// VerifyTask later reads the username for its request from the account set here.
			SDKAppService.currentAccount = loginView.accountInfo;
			SDKAppService.isLogin = true;
			loginSuccess.token = loginResult.token;
			loginSuccess.userId = loginResult.userId;
			loginSuccess.username = loginResult.username;

			LoginView.callback.loginSuccess(loginSuccess);

			Intent intent = new Intent(LoginView.activity, SDKAppService.class);
			intent.putExtra("login_success", "login_success");
			LoginView.activity.startService(intent);

			LoginView.activity.finish();
		} else {
			loginView.onLoginFailed();

			// With a null result the code stays 0 and a generic server-error message is used;
			// otherwise both come from the result.
			int errorCode = 0;
			String errorMsg = "服务器内部错误，请您联系客服";

			if (loginResult != null) {
				errorCode = loginResult.code;
				errorMsg = loginResult.message;
			}
			
			LoginErrorInfo loginFailed = new LoginErrorInfo(errorCode,
					errorMsg);
			
			LoginView.callback.loginError(loginFailed);
		}
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleLoginResult(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return requestLogin(params);
	}
}
