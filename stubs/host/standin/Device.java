// Stand-in for the phone and the Unity engine around the app: the start command. It starts the platform-server
// stand-in, points the app at it, launches MainActivity under Robolectric, then reads standard input until its
// end: a JSON line goes to H2EngineSDK.HandleUnityMessage as Unity would send it; plain commands act as the user
// and the phone (click, type, back, wait, screenshot, start, install). It starts the activities and services that
// the app starts, hands results back to the caller, and prints each toast, dialog and activity change. The tests
// drive the app through the same class.
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.common.ApiConfig;
import com.miletra.univeralsdk.H2EngineSDK;
import com.miletra.univeralsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        // the launcher knows the game's entry activity
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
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
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = report();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                changed = true;
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) classOf(service.getComponent());
                if (type != null) {
                    Robolectric.buildService(type, service).create().startCommand(0, 0);
                }
            }
            Activity starter = top();
            ShadowActivity.IntentForResult started = starter == null ? null : shadowOf(starter).getNextStartedActivityForResult();
            Intent next = started != null ? started.intent : shadowOf(app).getNextStartedActivity();
            if (started != null) {
                shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                changed = true;
                ComponentName component = next.resolveActivity(app.getPackageManager());
                if (component != null && app.getPackageName().equals(component.getPackageName()) && classOf(component) != null) {
                    launch(new Intent(next).setComponent(component), starter, started == null ? -1 : started.requestCode);
                } else {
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
                    if (screen.requestCode >= 0 && screen.starter != null && !screen.starter.isDestroyed()) {
                        shadowOf(screen.starter).callOnActivityResult(screen.requestCode,
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    if (wasTop && !screens.isEmpty()) {
                        ActivityController<? extends Activity> below = screens.get(screens.size() - 1).controller;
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
    public boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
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

    public void waitQuiet(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(20);
        }
    }

    private boolean report() {
        boolean changed = false;
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) {
            System.out.println("toast: " + toastText(toasts.get(seenToasts)));
            changed = true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                changed = true;
                if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null) {
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " " + shadowOf((AlertDialog) dialog).getMessage());
                } else {
                    System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
                }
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

    /** The shown view with this resource name, or else this text, in the topmost window that has one. */
    public View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = roots.length - 1; i >= 0; i--) {
                View root = WindowManagerGlobal.getInstance().getRootView(roots[i]);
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
        return view.isShown() && (view.getWidth() == 0 || view.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private static View search(View view, java.util.function.Predicate<View> match) {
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

    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
    }

    public void back() {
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

    public void screenshot(String file) throws Exception {
        View view = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("device: saved " + file);
    }

    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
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
            default: System.out.println("device: unknown command " + words[0]);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void run() throws Exception {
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

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
