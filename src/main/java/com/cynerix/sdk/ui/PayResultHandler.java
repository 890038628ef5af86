/*
 * Receives the Alipay outcome posted by AlipayRunnable as message 1000. It reports success or
 * failure to ChargeActivity.paymentCallback with the fragment's amount, records the outcome in
 * ChargePageView.paid and then finishes the payment activity.
 */
package com.cynerix.sdk.ui;

import android.os.Handler;
import android.os.Message;

import com.cynerix.sdk.model.AlipayResult;
import com.cynerix.sdk.model.PaymentErrorInfo;
import com.cynerix.sdk.model.PaymentSuccessInfo;
import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.view.ChargePageView;

import java.util.Map;

class PayResultHandler extends Handler {
	final AlipayFragment fragment;

	PayResultHandler(AlipayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: {
			AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
			if (null != payResult) {
				payResult.parseResult();
				// Status 9000 counts as success. Any other status goes to paymentError without an
				// error code being set.
				if (payResult.getResultStatus().equals("9000")) {
					// 支付成功
					ChargePageView.paid = true;
					PaymentSuccessInfo info = new PaymentSuccessInfo();
					info.extra = fragment.money;
					info.message = "支付成功";
					ChargeActivity.paymentCallback.paymentSuccess(info);
				} else {
					ChargePageView.paid = false;
					PaymentErrorInfo errorInfo = new PaymentErrorInfo();
					errorInfo.message = "支付失败";
					errorInfo.extra = fragment.money;
					ChargeActivity.paymentCallback.paymentError(errorInfo);
				}
			} else {
				ChargePageView.paid = false;
				PaymentErrorInfo errorInfo = new PaymentErrorInfo();
				errorInfo.code = 88888888;
				errorInfo.message = "无法判别充值是否成功！具体请查看后台数据";
				errorInfo.extra = fragment.money;
				ChargeActivity.paymentCallback.paymentError(errorInfo);
			}

			// The activity is closed on both outcomes. Messages with any other what value are
			// ignored.
			fragment.activity.finish();
			if (ApiConfig.debugMode) {
			}
			break;
		}
		default:
			break;
		}
	};
}
