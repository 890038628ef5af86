/*
 * Wraps WeChatPayActivity.requestUserInfo in a Runnable so it can be handed to a thread or
 * executor.
 */
package com.cynerix.sdk.ui;

class UserInfoRequestTask implements Runnable {
	final WeChatPayActivity activity;

	UserInfoRequestTask(WeChatPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestUserInfo();
	}
}
