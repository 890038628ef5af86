package com.cynerix.sdk.model;

public class LoginErrorInfo {
	public int code;
	public String message;

	public LoginErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
