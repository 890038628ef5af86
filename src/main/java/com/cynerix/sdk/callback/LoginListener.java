package com.cynerix.sdk.callback;

public interface LoginListener {
	void loginSuccess(LoginSuccessInfo info);

	void loginError(LoginErrorInfo info);
}
