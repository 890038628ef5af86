/*
 * Handles the user-info response posted by WXEntryActivity.fetchUserInfo, saving the nickname and
 * avatar URL to SdkApplication and then closing the activity.
 */
package com.cynerix.sdk.wxapi;

import android.os.Handler;
import android.os.Message;

import com.cynerix.sdk.common.SdkApplication;

import org.json.JSONException;
import org.json.JSONObject;

class WXEntryUserHandler extends Handler {

    final WXEntryActivity activity;

    WXEntryUserHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String json = msg.getData().getString("user");

        // Set before parsing, so the channel is recorded even if the body cannot be parsed.
        SdkApplication.channelId = "weixin";
        try {
            JSONObject user = new JSONObject(json);
            if (user == null) {
                return;
            }
            // If "nickname" is missing the exception skips both assignments; if only "headimgurl"
            // is missing the nickname is still saved.
            SdkApplication.nickname = user
                    .getString("nickname");
            SdkApplication.avatarUrl = user
                    .getString("headimgurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both success and a JSONException, ending the login flow.
        this.activity.finish();
    }
}
