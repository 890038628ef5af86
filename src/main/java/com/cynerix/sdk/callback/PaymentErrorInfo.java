package com.cynerix.sdk.callback;

/**
 * 交给游戏的支付错误
 */
public class PaymentErrorInfo {
	public int errorCode;
	public String errorMessage;
}
