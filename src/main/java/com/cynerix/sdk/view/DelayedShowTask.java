/*
 * Waits 2.5 seconds in the background, then starts LoginTask only if the login form is still
 * hidden. If the form became visible during the wait, no login starts.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.view.View;

class DelayedShowTask extends AsyncTask<Void, Void, Void> { 
	final LoginView loginView;
	final boolean autoLogin;

	DelayedShowTask(LoginView loginView,boolean autoLogin) {
		this.loginView = loginView;
		this.autoLogin = autoLogin;
	}

	// 等待2.5秒后再继续
	@Override
	protected Void doInBackground(Void... params) { 
		try {
			Thread.sleep(2500); 
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) { 
		//登录表单不可见时才执行登录
		if(loginView.loginFormView.getVisibility() == View.GONE){
			new LoginTask(loginView, autoLogin).execute();
		}
		super.onPostExecute(result);
	}

}
