/*
 * Timer job that asks the identity dialog to show the keyboard, posting to the UI thread because
 * Timer runs on its own thread.
 */
package com.cynerix.sdk.view;

import java.util.TimerTask;

class AutoConfirmTask extends TimerTask { 
	final LoginTask task;
	final IdentifyDialog dialog;

	AutoConfirmTask(LoginTask task, IdentifyDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// 自动聚焦，弹出小键盘（视图只能在主线程操作）
		LoginView.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.showKeyboard();
			}
		});
	}

}
