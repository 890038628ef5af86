package com.cynerix.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.cynerix.sdk.common.LoadingDialog;

/**
 * 支付宝支付：下单后调用支付宝
 */
public class AlipayFragment extends WechatPayFragment {
	Activity activity;
	Handler payHandler = new PayResultHandler(this);

	public AlipayFragment() {
	}

	public AlipayFragment(String type) {
		super(type);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == payButton.getId()) {
			LoadingDialog.show(activity, "正在下单...");
			new ChargeOrderTask(this).execute();
		}
	}

	void startAlipay(String payInfo) {
		new Thread(new AlipayRunnable(this, payInfo)).start();
	}
}
