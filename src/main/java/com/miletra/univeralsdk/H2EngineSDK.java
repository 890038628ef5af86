/*
 * Dispatches JSON commands sent from the Unity side to platform and third-party SDK calls, and
 * forwards activity lifecycle events to those SDKs. HandleUnityMessage reads an integer "code"
 * from each message and routes it to a helper; results go back to Unity as maps whose own "code"
 * (3, 4, 5, 15, 16, 20, 90) tells the receiver what arrived. Static state links the calls: APP_ID
 * is set by the code 9 message and later put into payment extras, and PushEnable is decided in
 * init and gates the local-notification helpers. The platform helper's payProcessing flag is
 * raised by a payment request and cleared by a payment report, or on resume or focus gain, which
 * also send code 20.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.cynerix.sdk.GameSdk;
import com.cynerix.sdk.bean.SdkCallback;
import com.cynerix.sdk.bean.UserInfo;
import com.cynerix.sdk.callback.LoginErrorInfo;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK统一的入口<br/>
 * 负责调用第三方SDK
 */
public class H2EngineSDK {

    private static final String TAG = H2EngineSDK.class.getName();
    /**
     * Application id taken from the code 9 message; it stays empty until then, so a payment (code
     * 104) sent earlier carries an empty "appid".
     */
    private static String APP_ID = "";
    /**
     * True until init passes its memory check and sets it from the package name;
     * addLocalNotification and removeNotification return at once while it is false.
     */
    private static boolean PushEnable = true;

    /**
     * Parses message as JSON and dispatches on its integer "code"; codes with no case do nothing.
     * A missing field or malformed JSON throws JSONException, which is caught and printed, so a
     * bad message is dropped with no reply to Unity. Work runs on the calling thread, and the
     * helpers here that show UI post that part to the UI thread themselves.
     */
    public static void HandleUnityMessage(String message) {

        LogUtil.i(TAG, "收到Unity发来的信息: " + message);
        // Unity's current activity is read once per message and is the context for every branch.
        final Activity activity = UnityPlayer.currentActivity;
        try {
            JSONObject json = new JSONObject(message);
            int code = json.getInt("code");
            switch (code) {
                case 0: {  //复制assets文件
                    FileUtil.copyAssets(activity);
                    break;
                }
                case 1: {//开始获取电池电量信息
                    BatteryUtil.getInstance().start(activity);
                    break;
                }
                case 2: {//停止获取电池电量信息
                    BatteryUtil.getInstance().stop(activity);
                    break;
                }
                case 6: {   //游戏重启
                    RestartApp(activity);
                    break;
                }
                case 7: {//复制到粘贴板
                    CopyContent(activity, json.getString("content"));
                    break;
                }
                case 8: {//打开网页
                    String url = json.getString("url");
                    WebViewUtil.OpenWebView(activity, url);
                    break;
                }
                case 9: {//初始化
                    // APP_ID is stored before init runs and is read later by the payment branch
                    // (code 104).
                    APP_ID = json.getString("appID");
                    init(activity);
                    break;
                }
                case 10: {//安装应用
                    String path = json.getString("path");
                    InstallApp(activity, path);
                    break;
                }
                case 11: //获取外部存储路径
                    GetExternalStorage();
                    break;
                case 12: //拷贝指定文件名的文件
                    String fileName = json.getString("fileName");
                    FileUtil.copy(activity, fileName);
                    break;
                case 100: { //初始化SDK
                    YLPlatformUtil.getInstance().init(activity);
                    break;
                }
                case 101: {//打开登录入口
                    YLPlatformUtil.getInstance().login(activity);
                    break;
                }
                case 104: { //充值
                    // The extras object holds the app id and the caller's pass-through info and
                    // order id, and is handed to pay() as a JSON string with keys "appid",
                    // "cpinfo" and "cporderid".
                    JSONObject extraJo = new JSONObject();
                    extraJo.put("appid", APP_ID);
                    //透传CP参数
                    extraJo.put("cpinfo", json.getString("cpInfo"));
                    //CP流水号
                    extraJo.put("cporderid", json.getString("orderId"));
                    YLPlatformUtil.getInstance().pay(activity,
                            json.getString("title"),
                            json.getString("mount"),
                            json.getString("roleID"),
                            extraJo.toString(),
                            json.getString("sid"));
                    // Raised after pay() returns, so onResume or onWindowFocusChanged can later
                    // send code 20 to Unity; a success report (code 105) clears it first.
                    YLPlatformUtil.getInstance().payProcessing = true;
                    break;
                }
                case 105: { //充值成功上报信息
                    Tracking.setPayment(
                            json.getString("orderID"),
                            json.getString("payType"),
                            json.getString("moneyType"),
                            (float) json.getDouble("money"));
                    // The purchase event takes an int, so the amount is truncated toward zero: a
                    // money of 6.99 reaches Tracking as the float 6.99 but the purchase event as
                    // 6.
                    int money = (int) json.getDouble("money");
                    EventUtils.setPurchase(
                            "",
                            "",
                            "",
                            1,
                            json.getString("payType"),
                            json.getString("moneyType"),
                            true,
                            money);
                    YLPlatformUtil.getInstance().payProcessing = false;
                    break;
                }
                case 107: { //进入游戏上报角色信息
                    // The role name is trimmed and then every space is removed, so " Red Fox " is
                    // sent as "RedFox".
                    YLPlatformUtil.getInstance().enterWorld(activity,
                            json.getString("roleID"),
                            json.getString("roleName").trim().replace(" ", ""),
                            json.getString("level"),
                            json.getString("sid"),
                            json.getString("serverName"),
                            null);
                    break;
                }
                case 200: {
                    // The message's id becomes the notification id, so a later code 201 with the
                    // same id removes this notification.
                    addLocalNotification(activity,
                            json.getInt("id"),
                            json.getString("title"),
                            json.getString("content"),
                            json.getLong("fireTime"));
                    break;
                }
                case 201: {
                    removeNotification(activity, json.getInt("id"));
                    break;
                }
                case 400:{
                    // The tracking key comes from the manifest meta-data "TrackAppID", the channel
                    // id from the message.
                    Tracking.initWithKeyAndChannelId(activity,UniversalUtil.getMetaString(activity,"TrackAppID"),json.getString("clientPkgID"));
                    break;
                }
                case 500:{  //上报注册事件
                    YLPlatformUtil.getInstance().SendRegisterEvent();
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a local notification through JPushInterface, doing nothing when push is disabled;
     * any exception while building or adding it is printed and swallowed.
     */
    public static void addLocalNotification(Activity activity, int id, String title, String content, long fireTime) {

        if (!PushEnable) {
            return;
        }

        try {
            JPushLocalNotification notification = new JPushLocalNotification();
            notification.setBuilderId(0);
            notification.setNotificationId(id);
            notification.setTitle(title);
            notification.setContent(content);
            notification.setBroadcastTime(fireTime);
            JPushInterface.addLocalNotification(activity,notification);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels the local notification with the given id; unlike addLocalNotification, exceptions
     * here are not caught here, and HandleUnityMessage only catches JSONException.
     */
    public static void removeNotification(Activity activity, int id) {
        if (!PushEnable) {
            return;
        }

        JPushInterface.removeLocalNotification(activity, id);
    }

    //获取外部存储路径
    public static void GetExternalStorage() {
        // Replies to Unity with code 5 and the absolute path of the primary external storage
        // directory; called for message 11 and at the start of init's background work.
        Map<String, Object> map = new HashMap<>();
        map.put("code", 5);
        map.put("path", Environment.getExternalStorageDirectory().getAbsolutePath());
        UniversalUtil.sendMessageToUnity(map);
    }

    //安装应用
    public static void InstallApp(final Activity activity, String path) {
        // Asks the system to open the file at path as an APK with an ACTION_VIEW intent and a file
        // Uri; if starting it throws, for instance when no activity handles the type, the
        // exception is caught and a toast is shown.
        File file = new File(path);
        if (file == null) {
            LogUtil.i(TAG, "找不到给定地址的apk: " + path);
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The message may come from Unity's thread: the toast is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Puts content on the system clipboard as plain text labelled "playerId"; the clipboard call
     * is posted to the UI thread.
     */
    public static void CopyContent(Activity activity, final String content) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("playerId", content);
                cm.setPrimaryClip(mClipData);
            }
        });
    }

    //游戏重启
    public static void RestartApp(final Activity activity) {

        // On the UI thread, a background thread sends the package's launch intent with CLEAR_TOP
        // and then kills the current process, while the UI thread finishes this activity. The
        // launch intent is sent before killProcess on that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {

                        String packageName = activity.getPackageName();
                        Intent nextLauncher = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                        nextLauncher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(nextLauncher);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }.start();
                activity.finish();
            }
        });

    }

    /**
     * After a memory check, a background thread sends Unity the storage path (code 5), device info
     * (code 3), the push registration id (code 4) and the channel platform "yl" (code 90), in that
     * order.
     */
    public static void init(final Activity activity) {

        // The total from getMemTotal is divided by 1024 before the check, and the same scaled
        // value is sent as memoryTotal: a raw 2097152 becomes 2048 and passes. Below 1024, a
        // warning dialog whose OK button kills the process is shown and nothing is sent to Unity.
        final int _memoryTotal = (int) (UniversalUtil.getMemTotal() / 1024);
        if (_memoryTotal < 1024) {
            LogUtil.i(TAG, "检测设备内存不满足运行程序标准");

            // The message may come from Unity's thread: the dialog is built and shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
                    normalDialog.setIcon(R.drawable.app_icon);
                    normalDialog.setTitle("警告");
                    normalDialog.setMessage("您的手机内存不足,无法正常运行游戏");
                    normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    normalDialog.show();
                }
            });
            return;
        }

        // Push is enabled for one package name only; every other package skips push registration
        // and makes the notification helpers no-ops. This line runs only after the memory check
        // passes.
        PushEnable = activity.getPackageName().equals("com.android.yiru.menghtj");

        // The work runs off the calling thread, since the registration wait below can block for up
        // to three seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {

                LogUtil.i(TAG, "开始执行初始化");

                //获取外部存储路径
                GetExternalStorage();

                Map<String, Object> map = new HashMap<>();
                map.put("code", 3);
                map.put("userAgent", System.getProperty("http.agent"));
                map.put("mac", UniqueID.getLocalMac(activity));
                map.put("imei", UniqueID.getDeviceId(activity));
                map.put("android_id", UniqueID.getAndroidID(activity));
                map.put("unique_id", UniqueID.get(activity));
                map.put("memoryTotal", _memoryTotal);
                UniversalUtil.sendMessageToUnity(map);

                // clientID stays "0" when push is disabled or no registration id appears within
                // the wait.
                String clientID = "0";
                if (PushEnable) {
                    JPushInterface.setDebugMode(true);
                    JPushInterface.init(activity);

                    long startTime = System.currentTimeMillis();
                    // Polls getRegistrationID in a loop with no sleep between checks until it
                    // returns a non-empty id or more than 3000 ms have passed since startTime.
                    while (true) {
                        if (!JPushInterface.getRegistrationID(activity).equals("")) {
                            clientID = JPushInterface.getRegistrationID(activity);
                            break;
                        }
                        if (System.currentTimeMillis() - startTime > 3 * 1000) {
                            LogUtil.w(TAG, "等待获取极光推送registrationID超时: " + 3 + "秒");
                            break;
                        }
                    }
                }

                // The map is cleared and refilled for each message, so only the keys put after
                // each clear are sent.
                map.clear();
                map.put("code", 4);
                map.put("clientID", clientID);
                UniversalUtil.sendMessageToUnity(map);

                map.clear();
                map.put("code", 90);
                map.put("channelPlatform", "yl");
                UniversalUtil.sendMessageToUnity(map);

                LogUtil.i(TAG, "初始化执行完毕");
            }
        }).start();
    }

    /**
     * Initialises the platform helper and TeaAgent when the activity is created; TeaAgent's app
     * name, channel and aid come from manifest meta-data. The platform helper's init also runs
     * again for message code 100.
     */
    public static void onCreate(Activity activity,Bundle bundle){

        YLPlatformUtil.getInstance().init(activity);
        TeaAgent.init(TeaConfigBuilder.create(activity)
                .setAppName(UniversalUtil.getMetaString(activity,"TouTiao_AppName"))
                .setChannel(UniversalUtil.getMetaString(activity,"TouTiao_Chanel"))
                .setAid(UniversalUtil.getMetaInt(activity,"TouTiao_AppID"))
                .createTeaConfig());
        TeaAgent.setDebug(true);
    }

    public static void onNewIntent(Activity activity, Intent intent) {


    }

    public static void onWindowFocusChanged(boolean hasFocus) {

        // Focus returning while a payment is pending sends code 20 and clears the flag; onResume
        // does the same, so only whichever runs first reports it.
        if(YLPlatformUtil.getInstance().payProcessing&&hasFocus){
            Map<String, Object> map = new HashMap<>();
            map.put("code", 20);
            UniversalUtil.sendMessageToUnity(map);
            YLPlatformUtil.getInstance().payProcessing = false;
        }
    }
    private static boolean m_IsFocus = true;

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {


    }

    public static void onConfigurationChanged(Configuration newConfig) {

    }

    public static void onRestart(Activity activity) {

    }

    public static void onStart(Activity activity) {

    }

    public static void onPause(Activity activity) {

        TeaAgent.onPause(activity);
    }

    public static void onResume(final Activity activity) {

        // A logout listener is set on each resume and removed in onStop, so it is active from
        // resume until stop; logout success sends code 15 to Unity and failure code 16.
        GameSdk.getInstance(activity).setLogoutListener(new SdkCallback() {
            @Override
            public void logoutSuccess(UserInfo userInfo) {
                //注销成功的回调
                Map<String,Object> msg = new HashMap<>();
                msg.put("code", 15);

                UniversalUtil.sendMessageToUnity(msg);
            }

            public void logoutError(LoginErrorInfo sdkError){
                //注销失败的回调
                Map<String,Object> msg = new HashMap<>();
                msg.put("code", 16);

                UniversalUtil.sendMessageToUnity(msg);
            };

        });

        // Same pending-payment report as onWindowFocusChanged, with the flag cleared so it is sent
        // once.
        if(YLPlatformUtil.getInstance().payProcessing){
            Map<String, Object> map = new HashMap<>();
            map.put("code", 20);
            UniversalUtil.sendMessageToUnity(map);
            YLPlatformUtil.getInstance().payProcessing = false;
        }

        TeaAgent.onResume(activity);
    }

    public static void onStop(Activity activity) {

        GameSdk.getInstance(activity).removeLogoutListener();
    }

    public static void onDestroy(Activity activity) {

        // Shuts down the Tracking SDK when the activity is destroyed.
        Tracking.exitSdk();
    }

}
