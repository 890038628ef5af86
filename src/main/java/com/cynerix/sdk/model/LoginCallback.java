package com.cynerix.sdk.model;

/**
 * 登录页面的结果回调
 */
public interface LoginCallback {
	void loginSuccess(LoginSuccessInfo info);

	void loginError(LoginErrorInfo info);
}
