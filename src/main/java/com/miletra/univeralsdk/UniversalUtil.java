/*
 * Gathers small helpers for the Unity bridge. sendMessageToUnity serializes a map to JSON, logs it
 * and passes it to a fixed Unity object and method. The meta helpers read the app manifest's
 * meta-data. getMemTotal reads the total memory line from the memory-info file.
 */
package com.miletra.univeralsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

public class UniversalUtil {
    private static final String TAG = "UniversalUtil";
    // Unity中接收消息的对象与方法
    private static final String UNITY_OBJECT = "H2EngineSDK";
    private static final String UNITY_METHOD = "OnMessage";

    public static boolean hasGoToSetting = false;
    private static String memInfoPath = "/proc/meminfo";

    public static void sendMessageToUnity(Map<String, Object> msg) {
        // For example, a map of code 30 and battery 90 is sent as a JSON object with those two
        // keys.
        String json = new JSONObject(msg).toString();
        LogUtil.i(TAG, "发送给Unity的信息: " + json);
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json);
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Returns an empty Bundle when there is no meta-data or the package lookup fails, so
            // the callers below never get null.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static String getMetaString(Context context, String key) {
        Object value = metaData(context).get(key);
        // A missing key gives an empty string, and a numeric value comes back in string form, so
        // an integer 5 becomes "5".
        return value == null ? "" : value.toString();
    }

    public static int getMetaInt(Context context, String key) {
        // Bundle.getInt returns 0 for a missing key or for a value stored as another type, such as
        // a string.
        return metaData(context).getInt(key, 0);
    }

    // /proc/meminfo的MemTotal，单位kB
    public static long getMemTotal() {
        try (BufferedReader reader = new BufferedReader(new FileReader(memInfoPath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Removes every non-digit, so "MemTotal:  3875644 kB" parses as 3875644. The
                    // method returns 0 when no such line exists or the read fails.
                    return Long.parseLong(line.replaceAll("\\D+", ""));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
