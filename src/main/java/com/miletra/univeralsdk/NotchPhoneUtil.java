/*
 * Detects a display notch through several vendor-specific checks and pads a layout so content
 * clears it. Each check either reads a system feature or calls a hidden system method by
 * reflection, and returns false when that class or method is absent. onConfigurationChanged takes
 * the status-bar height as the notch size. It applies that size to the left edge in landscape or
 * the top edge in portrait, and clears all padding when there is no notch.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

/**
 * 刘海屏检测与适配
 */
public class NotchPhoneUtil {
    // vivo的刘海标志位
    private static final int VIVO_NOTCH = 0x00000020;

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static boolean HasNotchVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            // isFeatureSupport is static, so invoke ignores the Class object passed as its
            // receiver.
            return (Boolean) isFeatureSupport.invoke(ftFeature, VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean HasNotchOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean HasNotchXiaoMi() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            // A missing property reads as the default 0, and only the value 1 counts as a notch.
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 有刘海时按当前方向让出刘海高度，否则清除边距
     */
    public static void onConfigurationChanged(Activity activity, boolean isNotch, int type, RelativeLayout container) {
        if (!isNotch) {
            container.setPadding(0, 0, 0, 0);
            return;
        }
        int notch = notchHeight(activity);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            container.setPadding(notch, 0, 0, 0);
        } else {
            container.setPadding(0, notch, 0, 0);
        }
    }

    private static int notchHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the dimension was not found, which makes the padding 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
