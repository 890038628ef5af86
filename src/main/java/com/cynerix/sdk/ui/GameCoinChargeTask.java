/*
 * Spends the user's game coins. It creates an order of the fragment's pay type in the background,
 * then on the main thread reports the outcome to ChargeActivity.paymentCallback and records it in
 * ChargePageView.paid. It then starts SDKAppService, updates the balance label and closes the
 * activity.
 */
package com.cynerix.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.PaymentErrorInfo;
import com.cynerix.sdk.model.PaymentSuccessInfo;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.SdCardCache;
import com.cynerix.sdk.view.ChargePageView;

/**
 * 备注：游币充值。
 */
class GameCoinChargeTask extends AsyncTask<Void, Void, ApiResult> {
	final GameCoinFragment fragment;

	GameCoinChargeTask(GameCoinFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		// Each run makes a new order number and stores it on the fragment.
		fragment.orderNo = fragment.createOrderNo();
		// The IMEI sent is the cached one unless the cache holds an empty string, in which case
		// the device info value is used.
		ApiResult result = ApiClient.getInstance(fragment.context).createOrder(fragment.payType, fragment.money,
				SDKAppService.currentAccount.username, fragment.roleId, fragment.serverId, SDKAppService.appId, fragment.orderNo,
				SdCardCache.getInstance(fragment.context).get("imei").equals("") ? SDKAppService.deviceInfo.imei
						: SdCardCache.getInstance(fragment.context).get("imei"), SDKAppService.agentId, SDKAppService.agentId,
				fragment.productName, fragment.productDesc, fragment.attach);
		return result;
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		try {
			LoadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// There are three outcomes. No result and any code other than 1 both report error code -1
		// with the amount as extra and differ only in message. Code 1 reports success with the
		// amount.
		if (null == result) {
			/** 充值游币失败。 */
			ChargePageView.paid = false;
			PaymentErrorInfo errorInfo = new PaymentErrorInfo();
			errorInfo.code = -1;
			errorInfo.message = "服务器异常，请联系客服！";
			errorInfo.extra = fragment.money;
			ChargeActivity.paymentCallback.paymentError(errorInfo);	    
		} else if (result.code == 1) {
			/** 充值游币成功 */
			ChargePageView.paid = true;
			PaymentSuccessInfo info = new PaymentSuccessInfo();
			info.extra = fragment.money;
			info.message = "游币充值成功";
			ChargeActivity.paymentCallback.paymentSuccess(info);

		} else {
			ChargePageView.paid = false;
			// 充值失败。
			PaymentErrorInfo errorInfo = new PaymentErrorInfo();
			errorInfo.code = -1;
			errorInfo.message = "充值失败";
			errorInfo.extra = fragment.money;
			ChargeActivity.paymentCallback.paymentError(errorInfo);
		}
		super.onPostExecute(result);

		// Whatever the outcome, SDKAppService is started with a login_success extra, the balance
		// label is set from the static SDKAppService.coinBalance as it stands at this moment, and
		// the host activity is finished.
		Intent intent = new Intent(fragment.context, SDKAppService.class);
		intent.putExtra("login_success", "login_success");
		fragment.context.startService(intent);

		fragment.ttbCountView.setText(SDKAppService.coinBalance + "");
		fragment.getActivity().finish();
	}
}
