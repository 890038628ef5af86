package com.cynerix.sdk.model;

public class LoginSuccessInfo {
	public String userId;
	public String username;
	public String token;
	public String loginTime;
	public String sign;
}
