/*
 * Runs an Alipay payment off the main thread and passes the raw result map to the fragment's
 * payHandler as message 1000, the code PayResultHandler switches on.
 */
package com.cynerix.sdk.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 发送请求调用支付宝进行支付.
 */
class AlipayRunnable implements Runnable {
	final String payInfo;
	final AlipayFragment fragment;

	AlipayRunnable(AlipayFragment fragment, String payInfo) {
		this.fragment = fragment;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		PayTask alipay = new PayTask(fragment.getActivity());
		Map<String, String> result = alipay.payV2(payInfo, true);
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = result;
		fragment.payHandler.sendMessage(msg);
	}
}
