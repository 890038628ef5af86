/*
 * Handles the QQ login result. On success it stores the openid, access token and expiry in
 * SdkApplication, starts a thread for the union id, and passes the token and openid to the
 * activity's Tencent instance. Errors and cancellation only show a toast.
 */
package com.cynerix.sdk.ui;

import android.widget.Toast;

import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.SdkApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements IUiListener {

	final LoginActivity activity;

	QqLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		try {
			// 返回数据含 access_token，不写入日志
			LogUtil.log("qq第三方登录返回数据");

			// A missing key throws JSONException, which is only printed. Fields stored before the
			// failing key stay set, and the remaining steps are skipped.
			SdkApplication.openId = ((JSONObject) response).getString("openid");
			SdkApplication.accessToken = ((JSONObject) response).getString("access_token");
			SdkApplication.expiresIn = ((JSONObject) response).getInt("expires_in");

			// 获取unionid
			if (SdkApplication.accessToken != null) {
				activity.unionIdThread = new Thread(activity.unionIdTask);
				activity.unionIdThread.start();
			}

			LogUtil.log("qq第三方登录openid=" + SdkApplication.openId);

			// expires_in is read again here as a string because setAccessToken takes it in that
			// form.
			activity.tencent.setAccessToken(SdkApplication.accessToken, ((JSONObject) response).getString("expires_in"));
			activity.tencent.setOpenId(SdkApplication.openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(activity, "登录错误" + e.errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, "用户取消了登录", Toast.LENGTH_SHORT).show();
	}

}
