package com.cynerix.sdk.callback;

/**
 * 交给游戏的登录、注销错误
 */
public class LoginErrorInfo {
	public int errorCode;
	public String errorMessage;
}
