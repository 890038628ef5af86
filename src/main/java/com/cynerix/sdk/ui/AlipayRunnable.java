package com.cynerix.sdk.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 发送请求调用支付宝进行支付.
 */
class AlipayRunnable implements Runnable {
	final String payInfo;
	final AlipayFragment activity;

	AlipayRunnable(AlipayFragment activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(activity.getActivity());
		Map<String, String> result = alipay.payV2(payInfo, true);
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = result;
		activity.payHandler.sendMessage(msg);
	}
}
