package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.common.LogUtil;

class AccountCacheTask extends AsyncTask<Void, Void, CachedAccount> {
	final LoginView activity;

	AccountCacheTask(LoginView activity) {
		this.activity = activity;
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
			return null;
		}
	}

	@Override
	protected void onPostExecute(CachedAccount result) {
		
		if (null != result && !TextUtils.isEmpty(result.account)
				&& !TextUtils.isEmpty(result.password)) {
			// 判断是否在注册页面直接到此页面
			if (RegisterView.registered) {
				activity.usernameInput.setText(RegisterView.registeredAccount);
				activity.passwordInput.setText(RegisterView.registeredPassword);
				
				activity.accountInput.setText(RegisterView.registeredAccount);
			} else {
				activity.usernameInput.setText(result.account);
				activity.passwordInput.setText(result.password);
				
				activity.accountInput.setText(result.account);
			}
			if (activity.autoLogin) {
				activity.startAutoLogin();
			} else {
				activity.hideLoading();
			}
		} else { 
			activity.hideLoading();
		}
		super.onPostExecute(result);
	}

}
