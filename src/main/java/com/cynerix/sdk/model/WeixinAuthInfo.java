package com.cynerix.sdk.model;

/**
 * 微信access_token接口的返回
 */
public class WeixinAuthInfo {
	public String accessToken;
	public String openId;
	public int expiresIn;
	public String refreshToken;
	public String scope;
	public String unionId;

	@Override
	public String toString() {
		return "openId=" + openId + ", expiresIn=" + expiresIn + ", scope=" + scope;
	}
}
