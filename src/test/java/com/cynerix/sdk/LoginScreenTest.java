/*
 * Exercises the SDK's login activity end to end against the Device's server. It covers account and
 * visitor login, saved accounts and auto-login, real-name checks, phone and account registration,
 * form rules and the agreement page. Most tests open the form with openLogin and drive it by view
 * id or text through the Device. They then check the message sent back to Unity, the toasts shown,
 * the server's account records and the local AccountDbHelper store. Account names come from
 * uniqueName, so each test works with an account no other test created. Waits poll with timeouts
 * because results arrive after background work.
 */
package com.cynerix.sdk;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.ui.LoginActivity;
import com.miletra.univeralsdk.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's login screen opened from Unity code 101. */
public class LoginScreenTest extends AppTest {

    /**
     * Polls up to 5 s for LoginActivity on top; top() then casts it and would throw if another
     * activity had come up instead.
     */
    private LoginActivity openLogin() throws Exception {
        startGame();
        unity("{\"code\":101}");
        assertTrue(device.waitFor(() -> device.top() instanceof LoginActivity, 5000));
        return top(LoginActivity.class);
    }

    /**
     * The login button may not be there straight after opening, so it is polled for before the
     * fields are typed into.
     */
    private void login(String name, String password) throws Exception {
        assertTrue(device.waitFor(() -> device.find("btn_login") != null, 5000));
        device.type("et_username", name);
        device.type("et_pwd", password);
        device.click("btn_login");
    }

    /**
     * A valid login reports the account, an equal account id and a non-empty token in code 12,
     * then shows the notice dialog. Entering it closes the login activity, marks the notice read
     * on the server and keeps the account in the local store.
     */
    @Test
    public void accountLoginReachesTheGameAndShowsTheNotice() throws Exception {
        String name = uniqueName();
        device.server.create(name, "secret123");
        LoginActivity activity = openLogin();
        login(name, "secret123");
        JSONObject info = reply(12).getJSONObject("info");
        assertEquals(name, info.getString("account"));
        assertEquals(name, info.getString("account_id"));
        assertFalse(info.getString("token").isEmpty());
        assertTrue(device.waitFor(() -> device.find("dialog_btn_enter") != null, 5000));
        assertTrue(device.find("dialog_tv_text2") != null);
        device.click("dialog_btn_enter");
        assertTrue(device.waitFor(activity::isDestroyed, 5000));
        assertTrue(device.server.accounts.get(name).noticeRead);
        assertTrue(AccountDbHelper.getInstance(device.app).hasAccount(name));
    }

    /**
     * A wrong password brings code 13 and the server's message as a toast while the form stays
     * visible; an empty account name is refused with its own toast.
     */
    @Test
    public void wrongPasswordShowsTheServersMessageAndFailsTheLogin() throws Exception {
        String name = uniqueName();
        device.server.create(name, "secret123");
        openLogin();
        login(name, "wrong999");
        reply(13);
        assertTrue(toasted("账号或密码错误"));
        assertEquals(View.VISIBLE, device.find("btn_login").getVisibility());
        login("", "x");
        assertTrue(toasted("请输入账号"));
    }

    /**
     * The account saved last is offered first. Cancelling that prompt fills both fields with it,
     * and picking another entry from the iv_more list swaps the name in. Deleting that entry
     * removes it from the store and empties the name field.
     */
    @Test
    public void savedAccountsFillTheFormAndCanBeDeleted() throws Exception {
        AccountDbHelper.getInstance(device.app).saveAccount("older01", "pass01");
        AccountDbHelper.getInstance(device.app).saveAccount("newer02", "pass02");
        openLogin();
        assertTrue(device.waitFor(() -> "newer02".contentEquals(((TextView) device.find("tv_account")).getText()), 5000));
        device.click("btn_cancel_login");
        assertEquals("newer02", ((EditText) device.find("et_username")).getText().toString());
        assertEquals("pass02", ((EditText) device.find("et_pwd")).getText().toString());
        device.click("iv_more");
        device.click("older01");
        assertEquals("older01", ((EditText) device.find("et_username")).getText().toString());
        device.click("iv_more");
        device.find("older01");
        ((View) device.find("older01").getParent()).findViewById(device.app.getResources()
                .getIdentifier("ib_delete", "id", device.app.getPackageName())).performClick();
        assertFalse(AccountDbHelper.getInstance(device.app).hasAccount("older01"));
        assertEquals("", ((EditText) device.find("et_username")).getText().toString());
    }

    /**
     * With a saved account that the server knows, opening the login screen logs in with no input
     * and sends code 12.
     */
    @Test
    public void autoLoginUsesTheLastAccount() throws Exception {
        String name = uniqueName();
        device.server.create(name, "secret123");
        AccountDbHelper.getInstance(device.app).saveAccount(name, "secret123");
        openLogin();
        assertEquals(name, reply(12).getJSONObject("info").getString("account"));
    }

    /**
     * The login is cancelled only once a new dologin request has reached the server. Cancelling
     * must make the SDK log that late login out on the server, send no code 12 and leave the form
     * visible.
     */
    @Test
    public void cancellingAutoLoginLogsTheLateResultOut() throws Exception {
        String name = uniqueName();
        device.server.create(name, "secret123");
        AccountDbHelper.getInstance(device.app).saveAccount(name, "secret123");
        // The count is taken before opening, so requests already in the list do not end the wait
        // below.
        int logins = Collections.frequency(device.server.requests, "/Sdkapi/User/dologin");
        openLogin();
        long end = System.currentTimeMillis() + 8000;
        while (Collections.frequency(device.server.requests, "/Sdkapi/User/dologin") == logins
                && System.currentTimeMillis() < end) {
            // Runs queued main-thread work so the auto-login can go on, and the short sleep gives
            // other threads time; the loop gives up after 8 s.
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        device.click("btn_cancel_login");
        assertTrue(device.waitFor(() -> device.server.logouts.contains(name), 5000));
        assertFalse(replied(12));
        assertEquals(View.VISIBLE, device.find("btn_login").getVisibility());
    }

    /**
     * A visitor login gets a name starting with yk and writes "user: <name>" to data/visitor.txt
     * under the app's internal files dir, not under external storage. It also adds the account to
     * the local store.
     */
    @Test
    public void visitorLoginSavesItsCredentials() throws Exception {
        LoginActivity activity = openLogin();
        assertTrue(device.waitFor(() -> device.find("btn_login") != null, 5000));
        device.click("btn_visitor");
        String name = reply(12).getJSONObject("info").getString("account");
        assertTrue(name.startsWith("yk"));
        assertTrue(device.waitFor(activity::isDestroyed, 5000));
        File saved = new File(device.app.getFilesDir(), "data/visitor.txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("user: " + name));
        assertFalse(new File(Environment.getExternalStorageDirectory(), device.app.getPackageName() + "/data/visitor.txt").exists());
        assertTrue(AccountDbHelper.getInstance(device.app).hasAccount(name));
    }

    /**
     * When the server demands a real-name check, a login shows the identity form. An empty name
     * and then an empty ID number each give a toast, and with both filled the login closes, a
     * success toast shows and the server stores the name.
     */
    @Test
    public void realNameCheckWhenTheServerAsksForIt() throws Exception {
        String name = uniqueName();
        device.server.create(name, "secret123").noticeRead = true;
        device.server.realNameRequired = true;
        LoginActivity activity = openLogin();
        login(name, "secret123");
        assertTrue(device.waitFor(() -> device.find("et_identify") != null, 5000));
        device.waitQuiet(300); // the keyboard comes up after 200 ms
        device.click("btn_in");
        assertTrue(toasted("请填写真实姓名"));
        // On this form et_username takes the real name.
        device.type("et_username", "李雷");
        device.click("btn_in");
        assertTrue(toasted("请填写身份证号"));
        device.type("et_identify", "11010119900307123X");
        device.click("btn_in");
        assertTrue(device.waitFor(activity::isDestroyed, 5000));
        assertTrue(toasted("认证成功"));
        assertEquals("李雷", device.server.accounts.get(name).realName);
    }

    /**
     * After asking for a code the button counts down and cannot be clicked. The code the server
     * recorded goes into et_normal_account, and registering logs in with the phone as the account.
     */
    @Test
    public void registerByPhoneWithTheSmsCode() throws Exception {
        // "139" plus the first 8 digits of nanoTime gives 11 digits, e.g. nanoTime 123456789012345
        // gives 13912345678.
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        LoginActivity activity = openLogin();
        assertTrue(device.waitFor(() -> device.find("btn_login") != null, 5000));
        device.click("btn_phone_register");
        device.type("et_username", phone);
        device.click("btn_get_identifycode");
        assertTrue(device.waitFor(() -> ((Button) device.find("btn_get_identifycode")).getText().toString().startsWith("剩余"), 5000));
        assertFalse(device.find("btn_get_identifycode").isClickable());
        device.type("et_normal_account", device.server.smsCodes.get(phone));
        device.type("et_pwd", "secret123");
        device.click("btn_game_in");
        assertEquals(phone, reply(12).getJSONObject("info").getString("account"));
        assertTrue(device.waitFor(activity::isDestroyed, 5000));
        assertTrue(AccountDbHelper.getInstance(device.app).hasAccount(phone));
    }

    /**
     * btn_normalregister switches the register page to account-name mode, and the server keeps
     * exactly the password typed.
     */
    @Test
    public void registerByAccountNameThenLogin() throws Exception {
        String name = uniqueName();
        openLogin();
        device.click("btn_phone_register");
        device.click("btn_normalregister");
        device.type("et_normal_account", name);
        device.type("et_pwd", "secret123");
        device.click("btn_game_in");
        assertEquals(name, reply(12).getJSONObject("info").getString("account"));
        assertEquals("secret123", device.server.accounts.get(name).password);
    }

    /**
     * "abc" has 3 characters and the Chinese name has 7 non-Latin ones, so both break the 6 to 12
     * letters-or-digits account rule. "12345" is one character short for the password. After
     * iv_agree is clicked the agreement toast appears with the password still 12345. No attempt
     * creates player77 on the server.
     */
    @Test
    public void registerFormRules() throws Exception {
        openLogin();
        device.click("btn_phone_register");
        device.click("btn_normalregister");
        device.type("et_normal_account", "abc");
        device.type("et_pwd", "secret123");
        device.click("btn_game_in");
        assertTrue(toasted("账号只能由6到12位英文或数字组成"));
        device.type("et_normal_account", "玩家一二三四五");
        device.click("btn_game_in");
        // toasted would already be true from the first attempt, so only the count of 2 proves the
        // second name was refused as well.
        assertEquals(2, countToasts("账号只能由6到12位英文或数字组成"));
        device.type("et_normal_account", "player77");
        device.type("et_pwd", "12345");
        device.click("btn_game_in");
        assertTrue(toasted("密码只能由6到12位英文或数字组成"));
        device.click("iv_agree");
        device.click("btn_game_in");
        assertTrue(toasted("您还没有同意用户协议!"));
        assertNull(device.server.accounts.get("player77"));
    }

    /**
     * Counts every shown toast containing the text, where toasted only tells whether one exists.
     */
    private int countToasts(String text) {
        int count = 0;
        for (Toast toast : Shadows.shadowOf(device.app).getShownToasts()) {
            count += standin.Device.toastText(toast).contains(text) ? 1 : 0;
        }
        return count;
    }

    /**
     * The agreement link opens a web view page, and tv_back returns to the login form. Back from
     * the register page also returns to the form, and back on the form closes the login activity
     * and sends code 13.
     */
    @Test
    public void agreementPageAndBackFromRegister() throws Exception {
        LoginActivity activity = openLogin();
        device.click("btn_phone_register");
        device.click("tv_user_aggrement");
        assertTrue(device.find("wv_content") != null);
        device.click("tv_back");
        assertTrue(device.find("btn_login") != null);
        device.click("btn_phone_register");
        device.back();
        assertTrue(device.find("btn_login") != null);
        device.back();
        reply(13);
        assertTrue(activity.isDestroyed());
    }
}
