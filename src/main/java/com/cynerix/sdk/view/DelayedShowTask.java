package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.view.View;

class DelayedShowTask extends AsyncTask<Void, Void, Void> { 
	final LoginView activity;
	final boolean autoLogin;

	DelayedShowTask(LoginView activity,boolean autoLogin) {
		this.activity = activity;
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
		if(activity.loginFormView.getVisibility() == View.GONE){
			new LoginTask(activity, autoLogin).execute();
		}
		super.onPostExecute(result);
	}

}
