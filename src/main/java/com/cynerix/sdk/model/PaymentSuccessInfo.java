package com.cynerix.sdk.model;

public class PaymentSuccessInfo {
	public double extra;
	public String message;
}
