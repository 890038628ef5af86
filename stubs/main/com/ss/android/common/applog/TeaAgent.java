// Stand-in for the TouTiao AppLog agent: records each call.
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    public static final List<String> events = new ArrayList<>();

    public static void init(TeaConfigBuilder.TeaConfig config) {
        events.add("init " + config.appName + " " + config.channel + " " + config.aid);
    }

    /**
     * Ignored here, though the real agent enables debug logs.
     */
    public static void setDebug(boolean debug) {
    }

    public static void onPause(Context context) {
        events.add("pause");
    }

    public static void onResume(Context context) {
        events.add("resume");
    }
}
