/*
 * Parses the access-token response posted by WXEntryActivity.fetchAccessToken, saves the
 * credentials to SdkApplication and starts the user-info request, or finishes the activity when
 * the body is not JSON or lacks access_token or openid.
 */
package com.cynerix.sdk.wxapi;

import android.os.Handler;
import android.os.Message;

import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.SdkApplication;
import com.cynerix.sdk.model.WeixinAuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

class WXEntryTokenHandler extends Handler {

    final WXEntryActivity activity;

    WXEntryTokenHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String json = msg.getData().getString("token");
        try {

            // The parsed object is kept on the activity; a body that is not JSON closes the
            // activity.
            activity.tokenJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            // 返回数据不是JSON：结束授权页面
            this.activity.finish();
            return;
        }
        WeixinAuthInfo authInfo = new WeixinAuthInfo();
        // getString/getInt throw at the first missing key, so fields read earlier keep their
        // values and later ones stay unset; a body without "unionid" still sets accessToken and
        // openId and goes on.
        try {
            authInfo.accessToken = this.activity.tokenJson.getString("access_token");
            authInfo.openId = this.activity.tokenJson.getString("openid");
            authInfo.expiresIn = this.activity.tokenJson.getInt("expires_in");
            authInfo.refreshToken = this.activity.tokenJson.getString("refresh_token");
            authInfo.scope = this.activity.tokenJson.getString("scope");
            authInfo.unionId = this.activity.tokenJson.getString("unionid");// 用户获取此唯一的ID.
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("weixininfo=" + authInfo.toString());
        // 返回错误信息（没有access_token或openid）：结束授权页面
        if (authInfo.accessToken == null || authInfo.openId == null) {
            this.activity.finish();
            return;
        }
        // Reached only when both token and openid were read.
        SdkApplication.openId = authInfo.openId;
        SdkApplication.accessToken = authInfo.accessToken;
        SdkApplication.expiresIn = authInfo.expiresIn;
        SdkApplication.unionId = authInfo.unionId;
        LogUtil.log("微信第三方登录openID=" + authInfo.openId);
        String url = WXEntryActivity.buildUserInfoUrl(authInfo.accessToken, authInfo.openId);
        // Must be assigned before startUserInfo, because fetchUserInfo reads this static field.
        this.activity.userInfoUrl = url;
        this.activity.startUserInfo(url);
    }
}
