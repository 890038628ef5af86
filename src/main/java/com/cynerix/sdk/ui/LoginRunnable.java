package com.cynerix.sdk.ui;

class LoginRunnable implements Runnable {
	final LoginActivity activity;

	LoginRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchUnionId();
	}
}
