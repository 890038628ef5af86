// Stand-in for the JPush client's local notification: holds what the game sets.
package cn.jpush.android.data;

public class JPushLocalNotification {
    public long builderId;
    public long notificationId;
    public String title;
    public String content;
    public long broadcastTime;

    public void setBuilderId(long id) { builderId = id; }
    public void setNotificationId(long id) { notificationId = id; }
    public void setTitle(String t) { title = t; }
    public void setContent(String c) { content = c; }
    public void setBroadcastTime(long t) { broadcastTime = t; }
}
