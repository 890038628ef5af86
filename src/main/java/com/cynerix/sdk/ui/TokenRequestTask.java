/*
 * Wraps WeChatPayActivity.requestToken in a Runnable so it can be handed to a thread or executor.
 */
package com.cynerix.sdk.ui;

class TokenRequestTask implements Runnable {
	final WeChatPayActivity activity;

	TokenRequestTask(WeChatPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.requestToken();
	}
}
