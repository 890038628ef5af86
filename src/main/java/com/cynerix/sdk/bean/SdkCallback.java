package com.cynerix.sdk.bean;

/**
 * 游戏注册的注销回调
 */
public interface SdkCallback {
	void logoutSuccess(UserInfo userInfo);
}
