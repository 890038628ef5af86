/*
 * Handles the QQ user-info reply. On success it stores the nickname, avatar URL and login type in
 * SdkApplication, then starts LoginTask to finish the login. Errors and cancellation are only
 * logged, so loginConfig hears nothing on those paths.
 */
package com.cynerix.sdk.ui;

import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.SdkApplication;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class QqUserInfoListener implements IUiListener {

    final LoginActivity activity;

    QqUserInfoListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onComplete(Object o) {
        try {
            // A missing key makes getString throw, so any fields already set stay set and
            // LoginTask is not started.
            JSONObject response = (JSONObject) o;
            // LoginTask reads the nickname, avatar URL and login type back as "j", "k" and "l".
            SdkApplication.nickname = response.getString("nickname");
            SdkApplication.avatarUrl = response.getString("figureurl_qq_2");
            SdkApplication.loginType = "qq";

            new LoginTask(activity).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        LogUtil.log("获取qq用户数据错误");
    }


    @Override
    public void onCancel() {
        LogUtil.log("用户取消获取qq用户数据");
    }
}
