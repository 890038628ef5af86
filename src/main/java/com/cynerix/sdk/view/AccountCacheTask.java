/*
 * Loads the stored account from the local database off the main thread, then fills the login form
 * with it on the main thread. If RegisterView's registered flag is set, it uses the credentials
 * held by RegisterView instead. It then either starts automatic login or hides the loading
 * indicator, so every outcome, including a database error, ends in one of those two ways.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.common.LogUtil;

class AccountCacheTask extends AsyncTask<Void, Void, CachedAccount> {
	final LoginView loginView;

	AccountCacheTask(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	protected CachedAccount doInBackground(Void... params) {
		// 查询数据库中是否有存储用户
		try {
			return AccountDbHelper.getInstance(LoginView.activity)
					.getCachedAccount();
		} catch (Exception e) {
			String errorText = e.getMessage();
			LogUtil.log("获取Sqilite错误:" + errorText);
			e.printStackTrace();
			// A database failure is treated as having no stored account, so onPostExecute hides
			// the loading indicator instead of failing.
			return null;
		}
	}

	@Override
	protected void onPostExecute(CachedAccount result) {
		
		if (null != result && !TextUtils.isEmpty(result.account)
				&& !TextUtils.isEmpty(result.password)) {
			// 判断是否在注册页面直接到此页面
			if (RegisterView.registered) {
				loginView.usernameInput.setText(RegisterView.registeredAccount);
				loginView.passwordInput.setText(RegisterView.registeredPassword);
				
				loginView.accountInput.setText(RegisterView.registeredAccount);
			} else {
				loginView.usernameInput.setText(result.account);
				loginView.passwordInput.setText(result.password);
				
				loginView.accountInput.setText(result.account);
			}
			if (loginView.autoLogin) {
				loginView.startAutoLogin();
			} else {
				loginView.hideLoading();
			}
		} else { 
			loginView.hideLoading();
		}
		super.onPostExecute(result);
	}

}
