/*
 * Checks SDK pieces below the screens: the API client's register call online and offline, the
 * preferences cache, the loading dialog, the saved-account store, and startup with phone
 * permissions refused. Tests call these classes directly through their static getInstance or
 * show/dismiss methods. They compare the results with the Device's server records and
 * Robolectric's shadows.
 */
package com.cynerix.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;

import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.SdCardCache;
import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.CachedAccount;
import com.miletra.univeralsdk.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's protocol, its stores and its init on a phone that refuses permissions. */
public class SdkCoreTest extends AppTest {

    /**
     * A first register returns code 1 with the name; the same body again returns -1 with the
     * server's duplicate message.
     */
    @Test
    public void requestsAndRepliesThroughTheProtocol() throws Exception {
        startGame();
        String name = uniqueName();
        String body = new JSONObject().put("account", name).put("password", "secret123").toString();
        ApiResult created = ApiClient.getInstance(device.app).register(body);
        assertEquals(1, created.code);
        assertEquals(name, created.username);
        ApiResult again = ApiClient.getInstance(device.app).register(body);
        assertEquals(-1, again.code);
        assertEquals("账号已存在", again.message);
        // offline: a request on a worker thread comes back at once, and the phone tells why
        shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Seeded with a non-null result, so the null checked below shows the call returned null
        // rather than never assigning.
        ApiResult[] offline = {created};
        Thread worker = new Thread(() -> offline[0] = ApiClient.getInstance(device.app).register(body));
        worker.start();
        // join(5000) together with the isAlive check proves the call returned within 5 s instead
        // of hanging without a network.
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertNull(offline[0]);
        // Settling runs pending main-thread work before the shown toasts are read.
        device.settle();
        assertTrue(toasted("网络连接错误，请检查当前网络状态！"));
    }

    /**
     * A missing key reads as an empty string, and a value written through one instance is read
     * back through the one getInstance returns next.
     */
    @Test
    public void sdCardCacheReturnsWhatWasPut() throws Exception {
        startGame();
        SdCardCache cache = SdCardCache.getInstance(device.app);
        assertEquals("", cache.get("token"));
        cache.put("token", "令牌-42");
        assertEquals("令牌-42", SdCardCache.getInstance(device.app).get("token"));
        cache.remove("token");
        assertEquals("", cache.get("token"));
        // a platform without the private preferences-dir field keeps the values in the default place
        ReflectionHelpers.setStaticField(SdCardCache.class, "preferences", null);
        cache = SdCardCache.getInstance(new ContextWrapper(new ContextWrapper(device.app)));
        cache.put("token", "t7");
        assertEquals("t7", cache.get("token"));
    }

    /**
     * Two shows followed by one dismiss must leave no shown dialog still showing, so a second show
     * does not strand the first dialog.
     */
    @Test
    public void loadingDialogShownTwiceIsGoneAfterOneDismiss() throws Exception {
        Activity activity = startGame();
        LoadingDialog.show(activity, "正在下单...");
        LoadingDialog.show(activity, "正在下单...");
        LoadingDialog.dismiss();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Saving a name again replaces its password instead of adding a row, and getCachedAccount
     * returns the account saved last. After a delete it falls back to the remaining account, and
     * it returns null once the store is empty.
     */
    @Test
    public void savedAccountsAreSavedReplacedAndDeleted() {
        AccountDbHelper store = AccountDbHelper.getInstance(device.app);
        store.saveAccount("first01", "p1");
        store.saveAccount("second02", "p2");
        store.saveAccount("first01", "p3");
        List<CachedAccount> accounts = store.getAccounts();
        assertEquals(2, accounts.size());
        assertEquals("first01", store.getCachedAccount().account);
        assertEquals("p3", store.getCachedAccount().password);
        store.deleteAccount("first01");
        assertFalse(store.hasAccount("first01"));
        assertEquals("second02", store.getCachedAccount().account);
        store.deleteAccount("second02");
        assertNull(store.getCachedAccount());
    }

    /**
     * Permissions are denied before startGame, so the SDK's init sees them refused. The operator
     * is then a fixed refusal text, and the IMEI differs from the literal and equals the copy
     * cached under imei. SMS is off and the app and agent ids still get their values. qq is polled
     * for because it is only set later.
     */
    @Test
    public void initWithPhonePermissionRefusedStillHasDeviceInfo() throws Exception {
        Shadows.shadowOf(device.app).denyPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.RECEIVE_SMS");
        startGame();
        assertEquals("用户拒绝提供运营商信息", SDKAppService.deviceInfo.operator);
        assertNotEquals("867530912345678", SDKAppService.deviceInfo.imei);
        assertEquals(SDKAppService.deviceInfo.imei, SdCardCache.getInstance(device.app).get("imei"));
        assertFalse(SDKAppService.smsAllowed);
        assertEquals("1001", SDKAppService.appId);
        assertEquals("yl_default", SDKAppService.agentId);
        assertTrue(device.waitFor(() -> "800012345".equals(SDKAppService.qq), 5000));
    }
}
