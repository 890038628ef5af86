/*
 * Drives a logged-in game session through the floating button the SDK shows after login. It checks
 * the button's menu, its edge snapping, the web pages its items open, logout, and the crash
 * handler's exit path. Each test except the crash test first calls loggedIn, which creates a fresh
 * server account, opens the login form from Unity and waits until the float button appears. The
 * tests then click menu items and read back URLs, window parameters or messages sent to Unity. The
 * crash test wraps a direct handler call in a security manager so that the exit it triggers can be
 * seen and stopped.
 */
package com.cynerix.sdk;

import android.view.WindowManager;
import android.widget.ImageView;

import com.cynerix.sdk.common.CrashHandler;
import com.cynerix.sdk.common.Md5Util;
import com.cynerix.sdk.common.ScreenUtils;
import com.cynerix.sdk.floatwindow.FloatWebActivity;
import com.cynerix.sdk.floatwindow.FloatWindowManager;
import com.miletra.univeralsdk.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float window shown after a login, and the crash handler. */
public class FloatWindowTest extends AppTest {
    private String user;

    /**
     * Marking the notice as read keeps the post-login notice dialog out of the way, so the last
     * wait can see the float button; reply(12) first makes sure the login result reached Unity.
     */
    private void loggedIn() throws Exception {
        startGame();
        user = uniqueName();
        device.server.create(user, "secret123").noticeRead = true;
        unity("{\"code\":101}");
        assertTrue(device.waitFor(() -> device.find("btn_login") != null, 5000));
        device.type("et_username", user);
        device.type("et_pwd", "secret123");
        device.click("btn_login");
        reply(12);
        assertTrue(device.waitFor(() -> device.find("iv_float") != null, 5000));
    }

    /**
     * Uses Robolectric's shadow to read which drawable resource the named ImageView's image was
     * created from, for comparison with drawable(...).
     */
    private int imageOf(String name) {
        return shadowOf(((ImageView) device.find(name)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks up a drawable id by name in the app's own package; getIdentifier gives 0 when there is
     * no such drawable.
     */
    private int drawable(String name) {
        return device.app.getResources().getIdentifier(name, "drawable", device.app.getPackageName());
    }

    /**
     * Opening the menu shows the user item, and clicking the id item closes it. A drag of -100
     * leaves the window x at -25 with the main_fload_left image. A drag of a full screen width
     * leaves x at the screen width with main_fload_right. params is read once and checked again
     * after the second drag, so the test relies on the manager changing this same object.
     */
    @Test
    public void expandCollapseAndDragToTheEdges() throws Exception {
        loggedIn();
        device.click("iv_float");
        assertTrue(device.find("float_item_user_lay") != null);
        device.click("float_item_id");
        assertNull(device.find("float_item_user_lay"));
        device.drag("iv_float", -100, 0);
        WindowManager.LayoutParams params = ReflectionHelpers.getStaticField(FloatWindowManager.class, "layoutParams");
        assertEquals(-25, params.x);
        assertEquals(drawable("main_fload_left"), imageOf("iv_float"));
        int width = ScreenUtils.getScreenWidth(device.app);
        device.drag("iv_float", width, 0);
        assertEquals(width, params.x);
        assertEquals(drawable("main_fload_right"), imageOf("iv_float"));
    }

    /**
     * Each menu item opens a FloatWebActivity and hides the float button while it is up, and
     * tv_back brings the button back; the user page URL carries a sign that the test recomputes.
     */
    @Test
    public void userCentreGiftsAndServicePagesThenTheWindowReturns() throws Exception {
        loggedIn();
        device.click("iv_float");
        device.click("float_item_user_lay");
        FloatWebActivity page = (FloatWebActivity) device.top();
        String url = page.getIntent().getStringExtra("url");
        assertNull(device.find("iv_float"));
        // Keeps only the digits after logintime=, so "...&logintime=12345&sign=ab" gives "12345";
        // the sign check below needs that exact value, which the test cannot know in advance.
        String time = url.replaceAll(".*logintime=(\\d+).*", "$1");
        assertTrue(url.startsWith(device.server.base + "/Appview/User/sdkuser?gameid=2001&username=" + user));
        // The sign is the MD5 of username, appkey and logintime, joined in that order as a query
        // string.
        assertTrue(url.endsWith("&sign=" + Md5Util.md5("username=" + user + "&appkey=YOUR_APP_KEY&logintime=" + time)));
        device.click("tv_back");
        assertTrue(device.find("iv_float") != null);
        device.click("iv_float");
        device.click("float_item_gift_lay");
        assertTrue(device.top().getIntent().getStringExtra("url").contains("/Appview/Gift/sdkgift?gameid=2001"));
        device.click("tv_back");
        device.click("iv_float");
        device.click("float_item_server_lay");
        // The service page URL carries only the username, with no time or sign.
        assertEquals(device.server.base + "/Appview/Kefu/kefu?username=" + user, device.top().getIntent().getStringExtra("url"));
    }

    /**
     * Logging out from the menu sends code 15 to Unity, removes the float button and clears the
     * SDK's static login flag.
     */
    @Test
    public void logoutFromTheFloatWindowReachesTheGame() throws Exception {
        loggedIn();
        device.click("iv_float");
        device.click("float_item_logout_lay");
        reply(15);
        assertNull(device.find("iv_float"));
        assertTrue(!SDKAppService.isLogin);
    }

    @Test
    public void anUncaughtExceptionShowsTheToastAndEndsTheProcess() throws Exception {
        startGame();
        // A one-element array, so that the anonymous security manager can record the exit status.
        final int[] exit = { 0 };
        System.setSecurityManager(new SecurityManager() {
            // The empty check permits everything else, including the setSecurityManager(null) call
            // in the finally block; only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing stops System.exit from ending the test JVM, and the status is kept for
                // the assertion that the handler exits with 1.
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Called directly, because AppTest.startGame has replaced the default handler with its
            // recorder.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the handler ended the process
        } finally {
            // Removed in finally, so later tests run without this manager even if the handler
            // throws something else.
            System.setSecurityManager(null);
        }
        assertEquals(1, exit[0]);
        assertTrue(toasted("很抱歉，程序异常"));
    }
}
