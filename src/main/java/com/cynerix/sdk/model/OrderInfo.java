package com.cynerix.sdk.model;

public class OrderInfo {
	public String money;
	public String orderId;
	public String payType;
	public String date;
}
