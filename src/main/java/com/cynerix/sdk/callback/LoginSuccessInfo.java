package com.cynerix.sdk.callback;

/**
 * 交给游戏的登录结果
 */
public class LoginSuccessInfo {
	public String accountId;
	public String token;
	public long tokenExpire;
}
