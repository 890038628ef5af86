/*
 * Drives MainActivity with JSON messages shaped as Unity sends them, then checks the answers,
 * dialogs, intents and SDK calls that come back. Each test calls startGame and uses the device
 * fixture, both of which come from the AppTest base. It then sends a message with a numeric code
 * and reads the answer expected under another code; for example, code 9 (init) is answered under
 * codes 5, 3, 4 and 90. Values that Device fixes, such as the telephony id and the battery level,
 * are the expected values. Static fields on Build and UniversalUtil are set by reflection before
 * startGame so that the launch sees them. SDK calls are checked through the static event lists on
 * those SDK classes.
 */
package com.miletra.univeralsdk;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.cynerix.sdk.SDKAppService;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's activity and what Unity asks of it. */
public class GameBridgeTest extends AppTest {

    @Test
    public void launchPutsUnityInItsFrameAndSetsUpTheSdks() throws Exception {
        MainActivity activity = startGame();
        FrameLayout frame = activity.findViewById(R.id.unity_view);
        // The Unity player must be the frame's first child, and the SDK class must have recorded
        // exactly this init line.
        assertTrue(frame.getChildAt(0) instanceof UnityPlayer);
        assertTrue(TeaAgent.events.contains("init yl_game yl 123456"));
        assertNotNull(SDKAppService.deviceInfo);
    }

    /**
     * Build.BRAND must be set before startGame. Top and left padding are summed so that an inset
     * on either side counts, and zero means no inset was applied.
     */
    private int notchPadding(String brand) throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        MainActivity activity = startGame();
        RelativeLayout container = activity.findViewById(R.id.main_container);
        return container.getPaddingTop() + container.getPaddingLeft();
    }

    @Test
    public void notchPaddingFollowsTheBrandCheck() throws Exception {
        // Both notch markers stay on for the whole test, so only the brand decides the result.
        // OPPO and Xiaomi get padding, while HUAWEI and vivo get none even with the markers set.
        shadowOf(device.app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(notchPadding("OPPO") > 0);
        assertTrue(notchPadding("Xiaomi") > 0);
        assertEquals(0, notchPadding("HUAWEI"));
        assertEquals(0, notchPadding("vivo"));
    }

    @Test
    public void initRepliesWithPathDeviceClientAndChannel() throws Exception {
        startGame();
        // A single code 9 with an appID is answered under several codes. The imei expected is the
        // id Device gives the telephony shadow, and android_id is whatever Settings.Secure holds.
        unity("{\"code\":9,\"appID\":\"1001\"}");
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), reply(5).getString("path"));
        assertEquals("867530912345678", reply(3).getString("imei"));
        assertEquals(Settings.Secure.getString(device.app.getContentResolver(), Settings.Secure.ANDROID_ID), reply(3).getString("android_id"));
        assertEquals("0", reply(4).getString("clientID"));
        assertEquals("yl", reply(90).getString("channelPlatform"));
    }

    @Test
    public void initWithoutPhonePermissionFallsBackToAUniqueId() throws Exception {
        // Without READ_PHONE_STATE, the imei field is expected to hold a 32-character lower-case
        // hex id instead of the telephony id.
        shadowOf(device.app).denyPermissions("android.permission.READ_PHONE_STATE");
        startGame();
        unity("{\"code\":9,\"appID\":\"1001\"}");
        assertTrue(reply(3).getString("imei").matches("[0-9a-f]{32}"));
        // The code 90 answer is read but its content is not checked.
        reply(90);
    }

    @Test
    public void initOnATabletWithoutATelephonyIdStillGivesAUniqueId() throws Exception {
        // With the telephony id null, as on a device with no modem, imei is expected to be empty
        // and unique_id to carry the 32-hex id.
        shadowOf((TelephonyManager) device.app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        startGame();
        unity("{\"code\":9,\"appID\":\"1001\"}");
        assertEquals("", reply(3).getString("imei"));
        assertTrue(reply(3).getString("unique_id").matches("[0-9a-f]{32}"));
    }

    @Test
    public void lowMemoryShowsTheWarningInsteadOfInit() throws Exception {
        // The temporary meminfo file holds 900000 kB total and 1000 kB free, far below what the
        // game needs.
        File meminfo = File.createTempFile("meminfo", "");
        try (FileWriter writer = new FileWriter(meminfo)) {
            writer.write("MemTotal:         900000 kB\nMemFree: 1000 kB\n");
        }
        // UniversalUtil reads memory from this static path, so pointing it at the file fakes low
        // memory. The finally block restores /proc/meminfo so that later tests see the real file.
        ReflectionHelpers.setStaticField(UniversalUtil.class, "memInfoPath", meminfo.getPath());
        try {
            startGame();
            unityThread("{\"code\":9,\"appID\":\"1001\"}");
            device.waitQuiet(300);
            assertEquals("您的手机内存不足,无法正常运行游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertFalse(replied(3));
        } finally {
            ReflectionHelpers.setStaticField(UniversalUtil.class, "memInfoPath", "/proc/meminfo");
        }
    }

    @Test
    public void externalStoragePathAndAssetCopies() throws Exception {
        startGame();
        unity("{\"code\":11}");
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), reply(5).getString("path"));
        File copied = new File(Environment.getExternalStorageDirectory(), device.app.getPackageName() + "/config/game.json");
        // Code 12 copies the asset to the package folder on external storage. After the copy is
        // deleted, code 0 is expected to bring it back.
        unity("{\"code\":12,\"fileName\":\"config/game.json\"}");
        assertTrue(copied.delete());
        unity("{\"code\":0}");
        assertTrue(copied.exists());
    }

    @Test
    public void batteryLevelsReachUnityUntilStopped() throws Exception {
        startGame();
        // The level is a sticky broadcast, so it is already there when code 1 registers and the
        // first code 30 answer reports 42.
        device.battery(42);
        unity("{\"code\":1}");
        assertEquals(42, reply(30).getInt("battery"));
        unity("{\"code\":2}");
        // Clearing the messages after code 2 makes any later code 30 answer caused by the change
        // to 41 detectable.
        UnityPlayer.messages.clear();
        device.battery(41);
        device.settle();
        assertFalse(replied(30));
    }

    @Test
    public void clipboardRestartAndMissingCode() throws Exception {
        MainActivity activity = startGame();
        unity("{\"code\":7,\"content\":\"player-42\"}");
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A message with no code and one with an unknown code (999) must both pass without sending
        // Unity anything.
        unity("{\"content\":\"no code\"}");
        unity("{\"code\":999}");
        assertTrue(UnityPlayer.messages.isEmpty());
        // Code 6 restarts the game: within 5 seconds the old activity must be destroyed and a new
        // MainActivity must be on top.
        unity("{\"code\":6}");
        assertTrue(device.waitFor(() -> activity.isDestroyed() && device.top() instanceof MainActivity, 5000));
    }

    @Test
    public void webOverlayOpensAndCloses() throws Exception {
        MainActivity activity = startGame();
        unity("{\"code\":8,\"url\":\"http://127.0.0.1/noticeweb\"}");
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://127.0.0.1/noticeweb", shadowOf(webView).getLastLoadedUrl());
        // offline: the failing page is not loaded again and again
        ReflectionHelpers.setField(shadowOf(webView), "lastUrl", null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://127.0.0.1/noticeweb");
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Sent again with the same URL after the error, code 8 is expected to leave the view
        // invisible. A different URL then opens it, and the close button hides it.
        unity("{\"code\":8,\"url\":\"http://127.0.0.1/noticeweb\"}");
        assertEquals(View.INVISIBLE, webView.getVisibility());
        unity("{\"code\":8,\"url\":\"http://127.0.0.1/other\"}");
        activity.findViewById(R.id.webView_btn_close).performClick();
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void installIntentAndItsToastWhenNothingHandlesIt() throws Exception {
        startGame();
        unity("{\"code\":10,\"path\":\"/sdcard/game.apk\"}");
        // Without the activity check, the install intent resolves to no app of this package and
        // lands in Device.external.
        Intent install = device.external.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // handles the intent, and the app must show its toast instead.
        shadowOf(device.app).checkActivities(true);
        unityThread("{\"code\":10,\"path\":\"/sdcard/game.apk\"}");
        assertTrue(toasted("没有找到打开此类文件的程序"));
    }

    @Test
    public void storagePermissionDialogLeadsToSettings() throws Exception {
        shadowOf(device.app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        startGame();
        // Denying the storage permission makes the launch show a dialog. Its positive button must
        // set hasGoToSetting and send the app-details settings intent as the last external one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        assertTrue(UniversalUtil.hasGoToSetting);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, device.external.get(device.external.size() - 1).getAction());
    }

    @Test
    public void refusingStoragePermissionEndsTheGame() throws Exception {
        shadowOf(device.app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        MainActivity activity = startGame();
        // The negative button on the storage dialog must end the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.settle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void paymentTrackingAndRegisterReportsReachTheAnalytics() throws Exception {
        startGame();
        // Code 400 supplies the package id that the tracking init reports, so it is sent before
        // anything is tracked.
        unity("{\"code\":400,\"clientPkgID\":\"pkg7\"}");
        unity("{\"code\":105,\"orderID\":\"o9\",\"payType\":\"zfb\",\"moneyType\":\"CNY\",\"money\":6.99}");
        unity("{\"code\":500}");
        assertTrue(Tracking.events.contains("init track_sample pkg7"));
        assertTrue(Tracking.events.contains("payment o9 zfb CNY 6.99"));
        // The purchase event is expected to carry the 6.99 payment as 6, with the fraction
        // dropped.
        assertTrue(EventUtils.events.contains("purchase zfb CNY true 6"));
        assertTrue(EventUtils.events.contains("register mobile true"));
    }

    @Test
    public void notificationsOnlyWhilePushIsEnabled() throws Exception {
        startGame();
        // Code 200 schedules notification 7 and code 201 removes it, both keyed by the message id
        // as a long.
        unity("{\"code\":200,\"id\":7,\"title\":\"体力\",\"content\":\"体力已满\",\"fireTime\":60000}");
        assertEquals("体力已满", JPushInterface.notifications.get(7L).content);
        unity("{\"code\":201,\"id\":7}");
        assertNull(JPushInterface.notifications.get(7L));
        unity("{\"code\":9,\"appID\":\"1001\"}");
        reply(4);
        // After init has answered under code 4, a new code 200 must schedule nothing, because init
        // is expected to end the push-enabled state.
        unity("{\"code\":200,\"id\":8,\"title\":\"t\",\"content\":\"c\",\"fireTime\":1}");
        assertNull(JPushInterface.notifications.get(8L));
    }

    @Test
    public void roleReportReachesThePlatformServer() throws Exception {
        startGame();
        // The server's role list is shared, so the count is taken first and the wait is for it to
        // grow.
        int before = device.server.roles.size();
        unity("{\"code\":107,\"roleID\":\"r77\",\"roleName\":\"Li Lei\",\"level\":\"12\",\"sid\":\"s3\",\"serverName\":\"一区\"}");
        assertTrue(device.waitFor(() -> device.server.roles.size() > before, 5000));
        JSONObject role = device.server.roles.get(device.server.roles.size() - 1);
        assertEquals("r77", role.getString("c"));
        // The role name is expected with its space removed. Keys c to f carry the role id, name,
        // level and server id.
        assertEquals("LiLei", role.getString("d"));
        assertEquals("12", role.getString("e"));
        assertEquals("s3", role.getString("f"));
    }
}
