package com.cynerix.sdk.bean;

/**
 * 设备信息，由DeviceUtils.buildDeviceInfo填写
 */
public class DeviceInfoBean {
	public String osVersion;
	public String androidId;
	public String model;
	public String userAgent;
	public String systemInfo;
	public String resolution;
	public String imei;
	public String operator;
	public int networkType;
	public String wifiMac;
	public String imsi;
	public int deviceType;
}
