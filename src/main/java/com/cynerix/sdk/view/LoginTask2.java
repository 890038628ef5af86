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
		JSONObject obj = activity.loginInfo.toJson(LoginView.context);
		ApiResult loginResult = ApiClient.getInstance(LoginView.context)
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
			if (!AccountDbHelper.getInstance(LoginView.context).hasAccount(loginResult.userName)) {
				AccountDbHelper.getInstance(LoginView.context).insertAccount(
						loginResult.userName, loginResult.password);
			} else {
				AccountDbHelper.getInstance(LoginView.context)
						.deleteAccount(loginResult.userName);
				AccountDbHelper.getInstance(LoginView.context).insertAccount(loginResult.userName,
						loginResult.password);
			}

			if (!loginResult.password.equals("")) {
				SdCardCache.getInstance(LoginView.context)
						.saveVisitorCredentials(loginResult.userName, loginResult.password);
			}

			activity.loginInfo.userName = loginResult.userName;
			SDKAppService.loginInfo = activity.loginInfo;
			SDKAppService.isLogin = true;
			loginSuccess.token = loginResult.token;
			loginSuccess.userId = loginResult.userId;
			loginSuccess.userName = loginResult.userName;

			LoginView.callback.loginSuccess(loginSuccess);

			Intent intent = new Intent(LoginView.context, SDKAppService.class);
			intent.putExtra("login_success", "login_success");
			LoginView.context.startService(intent);

			LoginView.context.finish();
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
