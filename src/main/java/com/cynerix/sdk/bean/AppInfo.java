package com.cynerix.sdk.bean;

/**
 * 应用信息：应用id、默认设备号和应用key
 */
public class AppInfo {
	public String appId;
	public String defaultImei;
	public String appKey;
}
