/*
 * Checks WeChat and QQ login and phone binding, starting from the login form. Installing a package
 * through the Device decides whether the SDK finds each app. The WeChat token and user-info URLs
 * are static fields of ApiConfig, and tests repoint them to reach failure paths. Success is judged
 * by a code 12 message reaching Unity and the login activity closing, failure by toasts and the
 * login activity staying on top.
 */
package com.cynerix.sdk;

import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.ui.LoginActivity;
import com.cynerix.sdk.ui.PhoneBindingActivity;
import com.cynerix.sdk.wxapi.WXEntryActivity;
import com.miletra.univeralsdk.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WeChat and QQ login through the app's own entry points, and phone binding. */
public class ThirdPartyLoginTest extends AppTest {

    /**
     * Waits for the form's login button rather than for the activity, so the returned activity is
     * already showing its form.
     */
    private LoginActivity openLoginForm() throws Exception {
        startGame();
        unity("{\"code\":101}");
        assertTrue(device.waitFor(() -> device.find("btn_login") != null, 5000));
        return (LoginActivity) device.top();
    }

    /**
     * With WeChat present the login ends with a wx_ account, the login activity closes, and
     * WeChat's entry activity is not left on top.
     */
    @Test
    public void weChatLoginEndsLoggedIn() throws Exception {
        device.install("com.tencent.mm");
        LoginActivity activity = openLoginForm();
        device.click("iv_login_wechat");
        String account = reply(12).getJSONObject("info").getString("account");
        assertTrue(account.startsWith("wx_"));
        assertTrue(device.waitFor(activity::isDestroyed, 5000));
        assertFalse(device.top() instanceof WXEntryActivity);
    }

    @Test
    public void weChatFailuresCloseWeChatsPageAndGoBackToTheLogin() throws Exception {
        device.install("com.tencent.mm");
        openLoginForm();
        // Each URL breaks the token step in its own way, and for each one the test clicks again
        // and waits for the login form to be back on top.
        String[] tokenUrls = {
                "http://127.0.0.1:1/sns/oauth2/access_token?code=CODE", // no network
                device.server.base + "/Appview/access_token?code=CODE", // not JSON
                device.server.base + "/sns/oauth2/access_token?appid=APPID"}; // an error: no code
        for (String url : tokenUrls) {
            ApiConfig.wxAccessTokenUrl = url;
            device.click("iv_login_wechat");
            // The URL is the assertion message, so a failure names its case.
            assertTrue(url, device.waitFor(() -> device.top() instanceof LoginActivity, 5000));
        }
        // None of the three failures sent a login result to Unity.
        assertFalse(replied(12));
        // the user info fails: the login goes on with the token
        ApiConfig.wxAccessTokenUrl = device.server.base + "/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE";
        // The token request now works, but the user-info URL points at port 1 on the loopback
        // address, which nothing answers.
        ApiConfig.wxUserInfoUrl = "http://127.0.0.1:1/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
        device.click("iv_login_wechat");
        assertTrue(reply(12).getJSONObject("info").getString("account").startsWith("wx_"));
    }

    /**
     * Without the WeChat package the SDK shows a toast and stays on the login form.
     */
    @Test
    public void weChatLoginNeedsWeChat() throws Exception {
        openLoginForm();
        device.click("iv_login_wechat");
        assertTrue(toasted("请安装微信后再进行授权登录！"));
        assertTrue(device.top() instanceof LoginActivity);
    }

    /**
     * With QQ present, clicking QQ's authorize button logs in with a qq_ account and closes the
     * login form.
     */
    @Test
    public void qqLoginEndsLoggedIn() throws Exception {
        device.install("com.tencent.mobileqq");
        LoginActivity activity = openLoginForm();
        device.click("iv_login_qq");
        device.click("授权登录");
        assertTrue(reply(12).getJSONObject("info").getString("account").startsWith("qq_"));
        assertTrue(device.waitFor(activity::isDestroyed, 5000));
    }

    /**
     * Without QQ a toast asks to install it. With QQ installed, cancelling in QQ gives a
     * cancellation toast, keeps the form on top and sends no login result.
     */
    @Test
    public void qqLoginCancelledOrMissing() throws Exception {
        openLoginForm();
        device.click("iv_login_qq");
        assertTrue(toasted("请安装qq后再进行授权登录"));
        device.install("com.tencent.mobileqq");
        device.click("iv_login_qq");
        device.click("取消");
        assertTrue(toasted("用户取消了登录"));
        assertTrue(device.top() instanceof LoginActivity);
        assertFalse(replied(12));
    }

    /**
     * A visitor login first gives an account to bind. A 7-digit number is refused with a toast,
     * and an 11-digit one ("138" plus 8 nanoTime digits) gets a code from the server. Submitting
     * closes the page and stores the phone and new password on the visitor's account.
     */
    @Test
    public void phoneBindingChecksThePhoneThenBinds() throws Exception {
        openLoginForm();
        device.click("btn_visitor");
        String visitor = reply(12).getJSONObject("info").getString("account");
        PhoneBindingActivity binding = device.launch(PhoneBindingActivity.class);
        device.type("et_username", "1380013");
        device.click("btn_get_identifycode");
        assertTrue(toasted("手机号只能由11位数字组成"));
        String phone = "138" + String.valueOf(System.nanoTime()).substring(0, 8);
        device.type("et_username", phone);
        device.click("btn_get_identifycode");
        // The code is read from the server's record, so the test waits until the request has
        // reached it.
        assertTrue(device.waitFor(() -> device.server.smsCodes.containsKey(phone), 5000));
        device.type("et_yzm", device.server.smsCodes.get(phone));
        device.type("et_pwd", "newpass88");
        device.click("btn_game_in");
        assertTrue(device.waitFor(binding::isDestroyed, 5000));
        assertEquals(phone, device.server.accounts.get(visitor).phone);
        assertEquals("newpass88", device.server.accounts.get(visitor).password);
    }
}
