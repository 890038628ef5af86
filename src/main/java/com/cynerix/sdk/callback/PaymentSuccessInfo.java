package com.cynerix.sdk.callback;

/**
 * 交给游戏的支付结果
 */
public class PaymentSuccessInfo {
	public double amount;
	public String message;
}
