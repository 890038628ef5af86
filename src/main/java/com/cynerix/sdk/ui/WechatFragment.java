/*
 * On a pay-button click, runs a WechatPayTask whose result handler is overridden here. On code 1
 * the returned data goes to WeChatPayLauncher, which starts payment in the WeChat client.
 * Otherwise the server message, or a fixed local-error text when there is no result, is toasted.
 */
package com.cynerix.sdk.ui;

import android.view.View;
import android.widget.Toast;

import com.cynerix.sdk.common.WeChatPayLauncher;
import com.cynerix.sdk.model.ApiResult;

/**
 * 微信客户端支付：下单后交给微信，结果由ChargeActivity的300请求收到
 */
public class WechatFragment extends WechatPayFragment {

	public WechatFragment() {
	}

	public WechatFragment(String type) {
		super(type);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == payButton.getId()) {
			new WechatPayTask(this) {
				@Override
				protected void onPostExecute(ApiResult result) {
					if (null != result && result.code == 1) {
						WeChatPayLauncher.getInstance(context).startPay(getActivity(), result.data);
					} else {
						Toast.makeText(context, null == result ? "微信本地服务器错误！" : result.message, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
}
