package com.cynerix.sdk.bean;

/**
 * 注销时交给游戏的用户信息
 */
public class UserInfo {
	public String username;
}
