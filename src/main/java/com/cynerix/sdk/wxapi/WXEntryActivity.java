/*
 * Receives the WeChat SDK's reply to a login request and turns its authorization code into user
 * data in two chained network requests. onCreate and onNewIntent pass each intent to the SDK,
 * which calls back onResp; on success the code is put into the static accessUrl, fetched on a
 * worker thread, and the JSON is posted to WXEntryTokenHandler. That handler sets the static
 * userInfoUrl and calls startUserInfo, whose thread fetches it and posts to WXEntryUserHandler,
 * which finishes the activity. Each result and failure ends in finish(), and outcomes are shared
 * through SdkApplication's static fields.
 */
package com.cynerix.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.HttpGetter;
import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.SdkApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();
    private Context context = this;
    /**
     * Written by buildTokenUrl and read by fetchAccessToken on the worker thread, so it must be
     * built before that thread starts.
     */
    private static String accessUrl;
    /**
     * Set by WXEntryTokenHandler before it calls startUserInfo; fetchUserInfo reads this field,
     * not the method's parameter.
     */
    static String userInfoUrl;
    private IWXAPI wxApi;
    private Thread tokenThread;
    private Handler tokenHandler;
    /**
     * Filled by WXEntryTokenHandler from the token response body.
     */
    JSONObject tokenJson;
    private Handler userHandler;
    private Thread userThread = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.wxAppId, false);
        // The SDK reads the intent and calls onReq or onResp on this object.
        this.wxApi.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest one.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
        // Incoming requests are not processed; the activity just closes.
        finish();
    }

    public void onResp(BaseResp baseResp) {
        String message = "";
        if (baseResp != null) {
            // Stored before the switch, so every response, failures included, is visible through
            // SdkApplication.
            SdkApplication.baseResp = baseResp;
            switch (baseResp.errCode) {
                default:
                    message = "发送返回";
                    // Together with the -2 and -4 cases, every non-zero errCode sets requestCode
                    // to 401 and closes with a toast.
                    SdkApplication.requestCode = 401;
                    showToastAndFinish(message);
                    break;
                case 0: // 接口调用成功或者分享成功
                    message = "发送成功";
                    SendAuth.Resp resp = (SendAuth.Resp) SdkApplication.baseResp;
                    String code = resp.code;
                    // 接口返回的验证码
                    LogUtil.log("第三方登录获取code=" + code);
                    // URL and handler are set up before the thread starts because fetchAccessToken
                    // reads both accessUrl and tokenHandler.
                    buildTokenUrl(code);
                    initTokenHandler();
                    this.tokenThread = new Thread(tokenRunnable);
                    this.tokenThread.start();
                    break;

                case -2:
                    // 登录/分享取消
                    message = "发送取消";
                    SdkApplication.requestCode = 401;
                    showToastAndFinish(message);
                    break;

                case -4:
                    SdkApplication.requestCode = 401;
                    message = "发送被拒绝";
                    showToastAndFinish(message);
                    break;


            }
        }
    }

    public static String buildTokenUrl(String code) {
        // Each placeholder is replaced wherever it occurs, with a URL-encoded value; for example a
        // code of "a b" is inserted as "a+b".
        accessUrl = ApiConfig.wxAccessTokenUrl.replace("APPID", urlEncode(ApiConfig.wxAppId));
        accessUrl = accessUrl.replace("SECRET", urlEncode(ApiConfig.wxAppSecret));
        accessUrl = accessUrl.replace("CODE", urlEncode(code));
        return accessUrl;
    }

    public static String urlEncode(String source) {
        String encode = "";
        try {
            // If encoding throws, the exception is caught and the source string is returned
            // unchanged.
            encode = URLEncoder.encode(source, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            encode = source;
        }
        return encode;
    }

    // 获取access_token 线程
    public Runnable tokenRunnable = new Runnable() {
        public void run() {
            fetchAccessToken();
        }
    };

    final void fetchAccessToken() {
        try {
            // Blocking network call on the worker thread; the raw body travels to the handler
            // under the "token" key.
            String jsonStr = HttpGetter.getInstance().httpGet(accessUrl);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("token", jsonStr);
            msg.setData(data);
            tokenHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // 网络失败：结束授权页面，回到登录界面
            finish();
        }
    }


    // 处理access_token 消息handler
    private void initTokenHandler() {
        // Created while onResp runs, so the handler processes messages on that thread's looper.
        tokenHandler = new WXEntryTokenHandler(this);

    }


    // 获取用户信息 线程
    public Runnable userRunnable = new Runnable() {
        public void run() {
            fetchUserInfo();
        }
    };


    // 启动获取用户信息线程
    final void startUserInfo(String userInfoUrl) {
        // The handler must exist before the thread starts, since fetchUserInfo posts to
        // userHandler.
        initUserHandler();
        userThread = new Thread(userRunnable);
        userThread.start();
    }

    // 处理用户数据消息handler
    private void initUserHandler() {
        userHandler = new WXEntryUserHandler(this);
    }


    final void fetchUserInfo() {
        try {
            // Same pattern as fetchAccessToken, but the body is sent under the "user" key.
            String jsonStr = HttpGetter.getInstance().httpGet(userInfoUrl);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("user", jsonStr);
            msg.setData(data);
            userHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // 网络失败：结束授权页面，登录使用已取得的access_token
            finish();
        }
    }

    // 取得用户信息url
    public static String buildUserInfoUrl(String accessToken,
										  String openId) {
        // ACCESS_TOKEN and OPENID are replaced with URL-encoded values, like the placeholders in
        // buildTokenUrl.
        String url = ApiConfig.wxUserInfoUrl.replace(
                "ACCESS_TOKEN", urlEncode(accessToken));
        url = url.replace("OPENID", urlEncode(openId));
        return url;
    }

    private void showToastAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

}
