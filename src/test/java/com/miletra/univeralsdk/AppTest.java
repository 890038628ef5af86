/*
 * Base class for the SDK tests, run under Robolectric. Before each test it clears the static
 * singletons and flags the SDK and game keep, then boots a new Device with its server. After each
 * test it fails if any background thread crashed. startGame launches the game's activity and swaps
 * the SDK's crash handler for a recorder. The helpers send Unity messages, look up the messages
 * sent back to Unity by code, and search shown toasts.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cynerix.sdk.GameSdk;
import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.CrashHandler;
import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.floatwindow.FloatWindowManager;
import com.cynerix.sdk.view.RegisterView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Device;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A fresh phone for each test: the process-wide state the app keeps in static fields starts over. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Device device;

    /**
     * Returning false boots the Device without granting permissions.
     */
    protected boolean grantPermissions() {
        return true;
    }

    @Before
    public void bootDevice() throws Exception {
        // Cleared before Device.boot, so the app's startup builds new instances instead of reusing
        // the last test's.
        ReflectionHelpers.setStaticField(GameSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "instance", null);
        // The old helper is closed before its reference is dropped.
        AccountDbHelper stale = ReflectionHelpers.getStaticField(AccountDbHelper.class, "instance");
        if (stale != null) {
            stale.close();
            ReflectionHelpers.setStaticField(AccountDbHelper.class, "instance", null);
        }
        ReflectionHelpers.setStaticField(WebViewUtil.class, "m_WebView", null);
        ReflectionHelpers.setStaticField(H2EngineSDK.class, "PushEnable", true);
        ReflectionHelpers.setStaticField(YLPlatformUtil.class, "s_Instance", null);
        FloatWindowManager.callback = null;
        RegisterView.registered = false;
        SDKAppService.currentAccount = null;
        SDKAppService.deviceInfo = null;
        SDKAppService.isLogin = false;
        PayTask.paid = false;
        WXAPIFactory.paid = false;
        UnityPlayer.messages.clear();
        device = Device.boot(grantPermissions());
        // Set after boot, so each test starts without real-name checks unless it turns them on.
        device.server.realNameRequired = false;
    }

    /**
     * Copy-on-write because the recorder may add from background threads while noBackgroundCrash
     * reads the list.
     */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @After
    public void noBackgroundCrash() {
        // Cleared first, so the next test does not inherit this recorder even when the assertion
        // below fails.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue("background crash: " + crashes, crashes.isEmpty());
    }

    /** The game started; the SDK's crash handler would end the test run, so a test one records crashes instead. */
    protected MainActivity startGame() throws Exception {
        MainActivity activity = device.launch(MainActivity.class);
        device.settle();
        // The comparison with recorder lets a second startGame in one test skip the check;
        // otherwise the SDK must have installed CrashHandler as the default handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != recorder) {
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(recorder);
        }
        return activity;
    }

    /**
     * Prints and keeps each uncaught error for noBackgroundCrash, instead of letting the SDK's
     * handler end the process.
     */
    private final Thread.UncaughtExceptionHandler recorder = (thread, error) -> {
        error.printStackTrace();
        crashes.add(error);
    };

    /**
     * Delivers the message on the test thread, then settles so that work it posted has run.
     */
    protected void unity(String json) {
        H2EngineSDK.HandleUnityMessage(json);
        device.settle();
    }

    /** As the engine sends it: from Unity's own thread, which has no looper. */
    protected void unityThread(String json) throws InterruptedException {
        // Joined before settling, so anything the engine thread posted is queued when settle runs.
        Thread engine = new Thread(() -> H2EngineSDK.HandleUnityMessage(json));
        engine.start();
        engine.join();
        device.settle();
    }

    private JSONObject find(int code) {
        // Locked because other threads may add messages while this loop reads them. The first
        // match wins, optInt gives 0 when code is missing so code 0 matches such messages, and a
        // non-JSON message fails the test.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                try {
                    JSONObject json = new JSONObject(message);
                    if (json.optInt("code") == code) {
                        return json;
                    }
                } catch (JSONException e) {
                    throw new AssertionError(message);
                }
            }
        }
        return null;
    }

    /** The first message with this code that reached Unity, waiting for background work. */
    protected JSONObject reply(int code) throws Exception {
        // Polls for up to 15 s, then looks again and returns the first matching message.
        assertTrue("no reply " + code + " in " + UnityPlayer.messages, device.waitFor(() -> find(code) != null, 15000));
        return find(code);
    }

    /**
     * No waiting: only messages already received count.
     */
    protected boolean replied(int code) {
        return find(code) != null;
    }

    /**
     * Matches by substring across every toast shown since boot.
     */
    protected boolean toasted(String text) {
        for (Toast toast : Shadows.shadowOf(device.app).getShownToasts()) {
            if (Device.toastText(toast).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "u" plus the first 9 hex digits of a random UUID gives 10 letters and digits, e.g.
     * u3f9a0c12b, within the register page's 6 to 12 length.
     */
    protected static String uniqueName() {
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 9);
    }

    /**
     * Throws ClassCastException if a different activity is on top.
     */
    protected <T extends Activity> T top(Class<T> type) {
        return type.cast(device.top());
    }
}
