/*
 * Sends the stored third-party login data to the server in the background and reports the outcome.
 * doInBackground packs static fields from SdkApplication and SDKAppService into a JSON object and
 * posts it through ApiClient.loginWeChat; onPostExecute then runs on the UI thread. Code 1 caches
 * the account, marks SDKAppService as logged in, hands a LoginSuccessInfo to
 * LoginActivity.loginConfig and closes the activity. A null result or any other code goes to
 * loginError instead. QqUserInfoListener starts this task after filling in the nickname, avatar
 * and login type.
 */
package com.cynerix.sdk.ui;

import android.os.AsyncTask;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.CachedAccount;
import com.cynerix.sdk.model.LoginErrorInfo;
import com.cynerix.sdk.model.LoginSuccessInfo;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.SdCardCache;
import com.cynerix.sdk.common.SdkApplication;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<Void, Void, ApiResult> {

    private JSONObject params;
    final LoginActivity activity;

    LoginTask(LoginActivity loginActivity) {
        super();
        activity = loginActivity;
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        // The object is built only when an openId is present. A JSONException from any put leaves
        // params holding the keys added so far, and that object is still sent.
        if (null != SdkApplication.openId) {
            try {
                params = new JSONObject();
                params.put("g", SdkApplication.openId);
                params.put("h", SdkApplication.accessToken);
                params.put("m", SdkApplication.unionId);
                params.put("i", String.valueOf(SdkApplication.expiresIn));
                params.put("j", SdkApplication.nickname);
                params.put("k", SdkApplication.avatarUrl);
                params.put("l", SdkApplication.loginType);
                params.put("c", String.valueOf(SDKAppService.deviceInfo.deviceType));
                params.put("d", SDKAppService.agentId);
                // The deviceInfo object itself goes under "e", beside the two single fields taken
                // from it under "c" and "android_id".
                params.put("e", SDKAppService.deviceInfo);
                params.put("f", SDKAppService.clientId);
                params.put("x", SDKAppService.appId);
                params.put("android_id",SDKAppService.deviceInfo.androidId);
            } catch (JSONException ignored) {
            }
        }

        // With no token there is nothing to send: null is reported as a failed login.
        if (null == params) {
            return null;
        }
        // The same loginWeChat call carries every login type, including the "qq" one set by
        // QqUserInfoListener.
        return ApiClient.getInstance(activity).loginWeChat(params.toString());
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        if (null == result) {
            // A null result yields code -1 with a fixed Chinese message asking the user to contact
            // customer service about a server error.
            LoginErrorInfo errorInfo = new LoginErrorInfo(-1, "服务器内部错误，请您联系客服");
            LoginActivity.loginConfig.loginError(errorInfo);
            return;
        }
        if (result.code == 1) {
            activity.userInfo = new CachedAccount();
            activity.userInfo.username = result.username;
            // Records which login path succeeded, taken from loginType, which
            // QqUserInfoListener sets to "qq".
            SdCardCache.getInstance(activity).put("LoginType", SdkApplication.loginType);
            LoginSuccessInfo success = new LoginSuccessInfo();
            // LoadChannelsTask later reads currentAccount for the username, so this must be set
            // before the charge page loads.
            SDKAppService.currentAccount = activity.userInfo;
            SDKAppService.isLogin = true;
            success.loginTime = result.loginTime;
            success.sign = result.sign;
            success.username = result.username;
            LoginActivity.loginConfig.loginSuccess(success);
            activity.finish();
        } else {
            // Any code other than 1 passes the server's own code and message through unchanged.
            LoginErrorInfo errorInfo = new LoginErrorInfo(result.code, result.message);
            LoginActivity.loginConfig.loginError(errorInfo);
        }
    }
}
