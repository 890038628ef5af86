// Stand-in for the JPush push client: no push service; it keeps the scheduled local notifications and gives a
// registration id after init.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class JPushInterface {
    public static final Map<Long, JPushLocalNotification> notifications = new LinkedHashMap<>();
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
    }

    /**
     * JPush gets the id from its server, possibly later; here a random one is made at once.
     */
    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        notifications.put(notification.notificationId, notification);
        System.out.println("jpush: notification " + notification.notificationId + " " + notification.title);
    }

    public static void removeLocalNotification(Context context, long id) {
        notifications.remove(id);
    }
}
