package com.cynerix.sdk.wxapi;

import android.os.Handler;
import android.os.Message;

import com.cynerix.sdk.common.SdkApplication;

import org.json.JSONException;
import org.json.JSONObject;

class WXEntryUserHandler extends Handler {

    final WXEntryActivity activity;

    WXEntryUserHandler(WXEntryActivity paramWXEntryActivity) {
        this.activity = paramWXEntryActivity;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        String str = paramMessage.getData().getString("user");

        SdkApplication.channelId = "weixin";
        try {
            JSONObject localJSONObject = new JSONObject(str);
            if (localJSONObject == null) {
                return;
            }
            SdkApplication.appId = localJSONObject
                    .getString("nickname");
            SdkApplication.appKey = localJSONObject
                    .getString("headimgurl");
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        this.activity.finish();
    }
}
