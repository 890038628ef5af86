// Stand-in for the QQ open SDK's entry class. A login opens the QQ stand-in (AuthActivity) for result 11101, as
// the real SDK opens QQ; its answer comes back through the app's onActivityResult and is handed to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token = new QQToken();

    public static class QQToken {
        public String appId;
        public String accessToken;
        public String expiresIn;
        public String openId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Tencent tencent = new Tencent();
        tencent.token.appId = appId;
        return tencent;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // The scope is ignored and 0 is always returned; the real SDK passes the scope to QQ as
        // the permissions to ask for.
        activity.startActivityForResult(new Intent(activity, AuthActivity.class).putExtra("appid", token.appId), 11101);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return requestCode == 11101 && deliver(data, listener);
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        deliver(data, listener);
    }

    private static boolean deliver(Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(AuthActivity.RESPONSE)) {
            return false;
        }
        String response = data.getStringExtra(AuthActivity.RESPONSE);
        data.removeExtra(AuthActivity.RESPONSE);
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }
}
