// Stand-in for the QQ open SDK's user-info call: asks the QQ user-info endpoint (the setting qq.userInfoUrl)
// off the main thread and hands the JSON to the listener on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class UserInfo {
    private final Tencent.QQToken token;

    public UserInfo(Context context, Tencent.QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Unlike the real SDK, whose endpoint is fixed, the base URL can be replaced
                    // by a system property; a null token or openid makes encode throw, which
                    // reaches onError.
                    String url = System.getProperty("qq.userInfoUrl", "https://graph.qq.com/user/get_user_info")
                            + "?access_token=" + URLEncoder.encode(token.accessToken, "UTF-8")
                            + "&oauth_consumer_key=" + URLEncoder.encode(String.valueOf(token.appId), "UTF-8")
                            + "&openid=" + URLEncoder.encode(token.openId, "UTF-8");
                    InputStream in = new URL(url).openStream();
                    final JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    main.post(new Runnable() {
                        public void run() {
                            listener.onComplete(json);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onError(new UiError(-1, e.toString(), null));
                        }
                    });
                }
            }
        }).start();
    }
}
