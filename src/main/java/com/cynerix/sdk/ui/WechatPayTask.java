/*
 * Creates the WeChat order in the background. On code 1 it opens WxH5PayActivity with the returned
 * data as its url extra, started through the fragment so the result reaches the fragment's
 * onActivityResult. Any other outcome shows a toast.
 */
package com.cynerix.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.SdCardCache;

class WechatPayTask extends AsyncTask<Void, Void, ApiResult> {
	final WechatPayFragment fragment;

	WechatPayTask(WechatPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		try {
			// Uses the fragment's existing order number. The IMEI falls back to the device info
			// value when the cached one is an empty string, and any exception yields null.
			ApiResult result = ApiClient.getInstance(fragment.context)
			.createOrder(fragment.payType, fragment.money, SDKAppService.currentAccount.username, fragment.roleId,
					fragment.serverId, SDKAppService.appId, fragment.orderNo, SdCardCache.getInstance(fragment.context).get("imei")
							.equals("") ? SDKAppService.deviceInfo.imei : SdCardCache.getInstance(fragment.context).get("imei"),
					SDKAppService.agentId, SDKAppService.agentId, fragment.productName, fragment.productDesc,
					fragment.attach);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ApiResult result) {
		super.onPostExecute(result);

		if (null != result && result.code == 1) {
			final Intent intent = new Intent(fragment.context, WxH5PayActivity.class);
			intent.putExtra("url", result.data);		
			// Request code 400 is the value WechatPayFragment.onActivityResult checks for.
			fragment.startActivityForResult(intent, 400);
		} else {
			String msg = (result == null) ? "微信本地服务器错误！" : result.message;
			Toast.makeText(fragment.context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
