package com.cynerix.sdk.callback;

public interface PaymentListener {
	void paymentSuccess(PaymentSuccessInfo info);

	void paymentError(PaymentErrorInfo info);
}
