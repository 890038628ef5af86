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

public class LoginTask2 extends AsyncTask {
	final LoginView activity;

	public LoginTask2(LoginView l) {
		super();
		this.activity = l;
	}

	protected ApiResult requestLogin(Void... params) {
		JSONObject obj = activity.accountInfo.toJson(LoginView.activity);
		ApiResult loginResult = ApiClient.getInstance(LoginView.activity)
				.loginByAccount(obj.toString());
		return loginResult;
	}

	protected void handleLoginResult(ApiResult loginResult) {
		super.onPostExecute(loginResult);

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

			if (!loginResult.password.equals("")) {
				SdCardCache.getInstance(LoginView.activity)
						.saveVisitorCredentials(loginResult.username, loginResult.password);
			}

			activity.accountInfo.username = loginResult.username;
			SDKAppService.currentAccount = activity.accountInfo;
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
			activity.onLoginFailed();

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
	protected void onPostExecute(Object arg0) {
		handleLoginResult((ApiResult) arg0);
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return requestLogin((Void[]) arg0);
	}
}
