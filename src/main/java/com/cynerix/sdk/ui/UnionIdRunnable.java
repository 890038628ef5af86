/*
 * Wraps LoginActivity.fetchUnionId as a Runnable so it can run on its own thread.
 */
package com.cynerix.sdk.ui;

class UnionIdRunnable implements Runnable {
	final LoginActivity activity;

	UnionIdRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchUnionId();
	}
}
