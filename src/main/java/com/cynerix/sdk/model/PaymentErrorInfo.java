package com.cynerix.sdk.model;

public class PaymentErrorInfo {
	public int code;
	public double extra;
	public String message;
}
