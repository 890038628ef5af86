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

    WXEntryTokenHandler(WXEntryActivity paramWXEntryActivity) {
        this.activity = paramWXEntryActivity;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        String str1 = paramMessage.getData().getString("token");
        try {

            activity.tokenJson = new JSONObject(str1);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            // 返回数据不是JSON：结束授权页面
            this.activity.finish();
            return;
        }
        WeixinAuthInfo localWeixinAuthInfo = new WeixinAuthInfo();
        try {
            localWeixinAuthInfo.accessToken = this.activity.tokenJson.getString("access_token");
            localWeixinAuthInfo.openId = this.activity.tokenJson.getString("openid");
            localWeixinAuthInfo.expiresIn = this.activity.tokenJson.getInt("expires_in");
            localWeixinAuthInfo.refreshToken = this.activity.tokenJson.getString("refresh_token");
            localWeixinAuthInfo.scope = this.activity.tokenJson.getString("scope");
            localWeixinAuthInfo.unionId = this.activity.tokenJson.getString("unionid");// 用户获取此唯一的ID.
        } catch (JSONException localJSONException2) {
            localJSONException2.printStackTrace();
        }
        LogUtil.log("weixininfo=" + localWeixinAuthInfo.toString());
        // 返回错误信息（没有access_token或openid）：结束授权页面
        if (localWeixinAuthInfo.accessToken == null || localWeixinAuthInfo.openId == null) {
            this.activity.finish();
            return;
        }
        SdkApplication.token = localWeixinAuthInfo.openId;
        SdkApplication.channel = localWeixinAuthInfo.accessToken;
        SdkApplication.sdkType = localWeixinAuthInfo.expiresIn;
        SdkApplication.userId = localWeixinAuthInfo.unionId;
        LogUtil.log("微信第三方登录openID=" + localWeixinAuthInfo.openId);
        String str2 = WXEntryActivity.buildUserInfoUrl(localWeixinAuthInfo.accessToken, localWeixinAuthInfo.openId);
        this.activity.userInfoUrl = str2;
        this.activity.startUserInfo(str2);
    }
}
