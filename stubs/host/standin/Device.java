// Stand-in for the phone and the Unity engine around the app: the start command. It starts the platform-server
// stand-in, points the app at it, launches MainActivity under Robolectric, then reads standard input until its
// end: a JSON line goes to H2EngineSDK.HandleUnityMessage as Unity would send it; plain commands act as the user
// and the phone (click, type, drag, back, wait, screenshot, start, install, deny, battery, realname, crash). It starts
// the activities and services that the app starts, hands results back to the caller, and prints each toast, dialog,
// clipboard text, web page and activity change. The tests drive the app through the same class.
package standin;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.common.ApiConfig;
import com.miletra.univeralsdk.H2EngineSDK;
import com.miletra.univeralsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity starter;
        int requestCode = -1;
    }

    public final PlatformServer server;
    public final Application app;
    public final List<Screen> screens = new ArrayList<>();
    /** Intents that went to other apps (settings, installer, browser...). */
    public final List<Intent> external = new ArrayList<>();
    private final Set<Object> seenDialogs = new HashSet<>();
    private final Map<WebView, String> pages = new HashMap<>();
    private int seenToasts;

    /** A phone with the app installed and the user's permissions given, and the server stand-in running. */
    public static Device boot(boolean grantAll) throws Exception {
        PlatformServer server = PlatformServer.start();
        server.configure();
        return new Device(server, grantAll);
    }

    private Device(PlatformServer server, boolean grantAll) {
        this.server = server;
        app = RuntimeEnvironment.getApplication();
        ApiConfig.wxAccessTokenUrl = server.base + "/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
        ApiConfig.wxUserInfoUrl = server.base + "/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
        ApiConfig.qqOpenIdUrl = server.base + "/oauth2.0/me?access_token=ACCESSTOKEN&unionid=1";
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("867530912345678");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        // Android's runtime sets the user agent, and answers Settings.System's ANDROID_ID from Settings.Secure
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15; " + Build.MODEL + " Build/" + Build.ID + ")");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        battery(80);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(() -> System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).coerceToText(app)));
        // the launcher knows the game's entry activity
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, MainActivity.class), launcher);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (grantAll) {
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECEIVE_SMS");
            ShadowSettings.setCanDrawOverlays(true);
        }
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app, type), null, -1);
    }

    private <T extends Activity> T launch(Intent intent, Activity starter, int requestCode) {
        if (!screens.isEmpty()) {
            // The screen below is only paused. On a phone, a full-screen activity on top also
            // stops the one beneath it, so onStop does not run here while it is covered.
            screens.get(screens.size() - 1).controller.pause();
        }
        Screen screen = new Screen();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent.getComponent());
        screen.controller = Robolectric.buildActivity(type, intent);
        screen.starter = starter;
        screen.requestCode = requestCode;
        screens.add(screen);
        System.out.println("device: opened " + type.getSimpleName());
        screen.controller.setup();
        return type.cast(screen.controller.get());
    }

    private Class<?> classOf(ComponentName component) {
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs the main looper and does what the phone does with what the app started or finished, until still. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Settling gives up after 50 rounds. A phone has no such cap, so an app that keeps
        // starting things past that point is left unsettled.
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = report();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                changed = true;
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) classOf(service.getComponent());
                if (type != null) {
                    // The service is created and given one start command but is never stopped or
                    // destroyed here. On a phone, stopSelf or stopService would end it with
                    // onDestroy.
                    Robolectric.buildService(type, service).create().startCommand(0, 0);
                }
            }
            // each start is on two process-wide lists: take it from both
            Activity starter = top();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult started = ReflectionHelpers.callInstanceMethod(
                        Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), "getNextStartedActivityForResult");
                changed = true;
                ComponentName component = next.resolveActivity(app.getPackageManager());
                if (component != null && app.getPackageName().equals(component.getPackageName()) && classOf(component) != null) {
                    launch(new Intent(next).setComponent(component), starter, started == null ? -1 : started.requestCode);
                } else {
                    // Intents for other apps are only recorded and printed. On a phone the
                    // settings screen, installer or browser would open and this app would be
                    // paused.
                    external.add(next);
                    System.out.println("device: handed to another app: " + next);
                }
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                Screen screen = screens.get(i);
                Activity activity = screen.controller.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    changed = true;
                    boolean wasTop = i == screens.size() - 1;
                    screens.remove(i);
                    if (!activity.isDestroyed()) {
                        screen.controller.pause().stop().destroy();
                    }
                    System.out.println("device: finished " + activity.getClass().getSimpleName());
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        if (dialog.getOwnerActivity() == activity) {
                            dialog.dismiss(); // the phone takes away the windows of a finished activity
                        }
                    }
                    if (screen.requestCode >= 0 && screen.starter != null && !screen.starter.isDestroyed()) {
                        shadowOf(screen.starter).callOnActivityResult(screen.requestCode,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (wasTop && !screens.isEmpty()) {
                        ActivityController<? extends Activity> below = screens.get(screens.size() - 1).controller;
                        // The uncovered activity is only resumed, without onRestart or onStart, to
                        // match the pause-only cover when it was hidden.
                        below.resume();
                        below.get().onWindowFocusChanged(true);
                    }
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Settles, letting background work run, until the condition holds; false after the timeout. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Lets the time pass, and longer while an app's background task works (one that sleeps waits, as a phone does). */
    public void waitQuiet(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end || working() && System.currentTimeMillis() < end + 10000) {
            settle();
            Thread.sleep(20);
        }
        settle();
    }

    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String frames = Arrays.toString(thread.getValue());
            if (thread.getKey().getName().startsWith("AsyncTask") && !frames.contains("getTask") && !frames.contains("Thread.sleep")) {
                return true;
            }
        }
        return false;
    }

    private boolean report() {
        boolean changed = false;
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            System.out.println("toast: " + toastText(toasts.get(seenToasts)));
            changed = true;
        }
        for (View root : windows()) {
            search(root, view -> {
                String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
                if (url != null && !url.equals(pages.put((WebView) view, url))) {
                    System.out.println("web: " + url);
                }
                return false;
            });
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                changed = true;
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()).trim());
            }
        }
        return changed;
    }

    public static String toastText(Toast toast) {
        try {
            Object shadow = Shadow.extract(toast);
            Field field = shadow.getClass().getDeclaredField("text");
            field.setAccessible(true);
            return String.valueOf(field.get(shadow));
        } catch (Exception e) {
            return String.valueOf(toast);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).getText().length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The windows, bottom to top: the app's own in the order they opened, system windows (the float window) above. */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            roots.add(WindowManagerGlobal.getInstance().getRootView(name));
        }
        roots.sort(Comparator.comparing(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW));
        return roots;
    }

    /** The shown view with this resource name, or else this text, in the topmost window that has one. */
    public View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = windows();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View root = roots.get(i);
                View found = pass == 0 ? (id == 0 ? null : search(root, v -> v.getId() == id))
                        : search(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText()));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
    }

    private static View search(View view, Predicate<View> match) {
        if (match.test(view) && onScreen(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = search(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(String name) {
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true); // a finger touches
        View view = find(name);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name);
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    /** Presses the view at its centre, moves the finger by dx and dy, and lifts it. */
    public void drag(String name, float dx, float dy) {
        View view = find(name);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect frame = windowFrame(view);
        float x = frame.left + at[0] + view.getWidth() / 2f;
        float y = frame.top + at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Only one move is sent between down and up. A real finger sends many moves, so gestures
        // that need velocity or several samples may not fire.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** The phone's battery now holds this level, kept as a sticky broadcast. */
    public void battery(int level) {
        // Only level and scale are put in the broadcast. The system's battery broadcast also
        // carries status, plug, health, voltage and temperature extras, so readers of those get
        // defaults here.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
    }

    public void back() {
        // Back goes to the first showing dialog in the order dialogs were shown, which may not be
        // the topmost, and otherwise to the top activity. A phone sends it to the focused window.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.onBackPressed();
                settle();
                return;
            }
        }
        top().onBackPressed();
        settle();
    }

    /** Where the window that holds this view lies on the screen, as the window manager places it. */
    private Rect windowFrame(View view) {
        View root = view.getRootView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Rect frame = new Rect();
        // Windows are placed on the full display with no status-bar or navigation-bar insets,
        // which a phone's window manager would leave out.
        Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, frame);
        Gravity.applyDisplay(params.gravity, screen, frame);
        return frame;
    }

    /** Draws every shown window, bottom to top, dimming below a dialog that asks for it. */
    public void screenshot(String file) throws Exception {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = windowFrame(root);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("device: saved " + file);
    }

    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only a package name is registered, with no activities or version. The package is found
        // by name but resolves no intents, unlike a real install.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public void command(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "click": click(line.trim().substring(6).trim()); break;
            case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
            case "back": back(); break;
            case "wait": waitQuiet((long) (Double.parseDouble(words[1]) * 1000)); break;
            case "screenshot": screenshot(words[1]); break;
            case "start": launch(new Intent().setClassName(app, words[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1); break;
            case "install": install(words[1]); break;
            case "drag": {
                String[] by = words[2].split("\\s+");
                drag(words[1], Float.parseFloat(by[0]), Float.parseFloat(by[1]));
                break;
            }
            case "battery": battery(Integer.parseInt(words[1])); break;
            case "deny": shadowOf(app).denyPermissions(words[1]); break;
            case "realname": server.realNameRequired = "on".equals(words[1]); break;
            case "crash":
                // as a crash in the engine would: the app's handler ends the process, else the run goes on
                new Thread(() -> { throw new IllegalStateException("crash"); }).start();
                waitQuiet(5000);
                break;
            default: System.out.println("device: unknown command " + words[0]);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
            Device device = boot(true);
            device.launch(MainActivity.class);
            device.waitQuiet(300);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    if (line.trim().startsWith("{")) {
                        H2EngineSDK.HandleUnityMessage(line.trim());
                    } else {
                        device.command(line);
                    }
                    device.waitQuiet(600);
                } catch (Exception e) {
                    System.out.println("device: " + e);
                }
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        // exec:java's thread group would take the app's uncaught exceptions: run in the top group, as a phone does
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        Thread phone = new Thread(group, () -> {
            Result result = JUnitCore.runClasses(Run.class);
            for (Failure failure : result.getFailures()) {
                System.out.println(failure.getTrace());
            }
            System.exit(result.wasSuccessful() ? 0 : 1);
        });
        phone.start();
        phone.join();
    }
}
