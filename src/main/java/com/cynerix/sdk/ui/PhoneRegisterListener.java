package com.cynerix.sdk.ui;

class PhoneRegisterListener implements ActionCallback {
	final LoginClickListener loginActivityRef;

	PhoneRegisterListener(LoginClickListener loginActivityRef) {
		this.loginActivityRef = loginActivityRef;
	}

	@Override
	public void call() {
		loginActivityRef.activity.showView(loginActivityRef.activity.popupView.getView());
	}
}
