/*
 * Keeps one lazily created instance that registers at most one receiver, on the application
 * context, for battery-change broadcasts. Each broadcast is forwarded to Unity as a map holding
 * code 30 and the battery percentage. stop unregisters the receiver and clears the field so start
 * can register again.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 电量变化时把电量百分比发给Unity(code 30)
 */
public class BatteryUtil {
    private static BatteryUtil instance;
    private BroadcastReceiver receiver;

    public static BatteryUtil getInstance() {
        if (instance == null) {
            instance = new BatteryUtil();
        }
        return instance;
    }

    public void start(Activity activity) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                Map<String, Object> map = new HashMap<>();
                map.put("code", 30);
                // Converts level to a whole percentage of scale with integer division. For
                // example, level 45 of scale 50 gives 90, and level 1 of scale 3 gives 33. A
                // missing level stays -1, and a scale of 0 or less sends the raw level.
                map.put("battery", scale > 0 ? level * 100 / scale : level);
                UniversalUtil.sendMessageToUnity(map);
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so the current state is delivered right after
        // registration.
        activity.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void stop(Activity activity) {
        if (receiver != null) {
            activity.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
