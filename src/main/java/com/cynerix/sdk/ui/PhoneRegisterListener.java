/*
 * Callback for the phone registration popup that shows LoginActivity's current popupView, which
 * must still be set when it is called.
 */
package com.cynerix.sdk.ui;

class PhoneRegisterListener implements ActionCallback {
	final LoginClickListener listener;

	PhoneRegisterListener(LoginClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void call() {
		listener.activity.showView(listener.activity.popupView.getView());
	}
}
