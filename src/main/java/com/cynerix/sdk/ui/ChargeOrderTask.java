/*
 * Creates a charge order on the server in the background for an AlipayFragment. When the server
 * answers with code 1, it passes the returned data to the fragment's startAlipay; otherwise it
 * shows a toast with the server's message.
 */
package com.cynerix.sdk.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.SdCardCache;

/**
 * 生成充值订单并获取具体的付款信息.
 */
class ChargeOrderTask extends AsyncTask<Void, Void, ApiResult> {
	final AlipayFragment fragment;

	ChargeOrderTask(AlipayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		// A new order number is made for each run and written back to the fragment, so later steps
		// read this one.
		fragment.orderNo = fragment.createOrderNo();
		try {
			// The IMEI sent is the cached one unless the cache holds an empty string, in which
			// case the device info value is used. Any exception yields null, which onPostExecute
			// reports as a server error.
			ApiResult result = ApiClient.getInstance(fragment.context)
					.createOrder(fragment.payType, fragment.money, SDKAppService.currentAccount.username, fragment.roleId,
							fragment.serverId, SDKAppService.appId, fragment.orderNo,
							SdCardCache.getInstance(fragment.activity).get("imei").equals("") ? SDKAppService.deviceInfo.imei : SdCardCache
									.getInstance(fragment.context).get("imei"), SDKAppService.agentId, SDKAppService.agentId, fragment.productName,
							fragment.productDesc, fragment.attach);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		super.onPostExecute(result);

		try {
			// The dismiss is guarded so that a failure there does not skip handling the result.
			LoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != result && result.code == 1) {
			String payInfo = "";
			try {
				payInfo = result.data;
				fragment.startAlipay(payInfo);				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(fragment.context, "支付方式为空请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		} else {
			String msg = (result == null) ? "服务端异常请稍后重试！" : result.message;
			Toast.makeText(fragment.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
