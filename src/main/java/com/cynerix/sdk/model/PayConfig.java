package com.cynerix.sdk.model;

/**
 * 游戏发起的订单
 */
public class PayConfig implements PayInfo {
	public String roleId;
	public double money;
	public String serverId;
	public String productName;
	public String productDesc;
	public String attach;
}
