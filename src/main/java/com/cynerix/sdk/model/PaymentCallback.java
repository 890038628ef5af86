package com.cynerix.sdk.model;

/**
 * 充值页面的结果回调
 */
public interface PaymentCallback {
	void paymentSuccess(PaymentSuccessInfo info);

	void paymentError(PaymentErrorInfo info);
}
