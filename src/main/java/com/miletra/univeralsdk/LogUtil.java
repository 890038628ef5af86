/*
 * Gates info and warning logs behind one static flag that defaults to true. init sets the flag and
 * ignores its context argument.
 */
package com.miletra.univeralsdk;

import android.content.Context;
import android.util.Log;

public class LogUtil {
    private static boolean enabled = true;

    public static void init(Context context, boolean enable) {
        enabled = enable;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
