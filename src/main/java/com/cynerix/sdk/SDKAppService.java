package com.cynerix.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cynerix.sdk.bean.AppInfo;
import com.cynerix.sdk.bean.DeviceInfoBean;
import com.cynerix.sdk.common.PermissionUtil;
import com.cynerix.sdk.floatwindow.FloatWindowManager;
import com.cynerix.sdk.model.CachedAccount;

/**
 * SDK的全局状态；收到login_success后显示悬浮窗
 */
public class SDKAppService extends Service {
	public static String appId;
	public static String gameId;
	public static String agentId;
	public static String clientId;
	public static String appVersion;
	public static String sdkVersion;
	public static AppInfo appInfo;
	public static DeviceInfoBean deviceInfo;
	public static boolean deviceInfoLoaded;
	public static boolean smsAllowed;
	public static CachedAccount currentAccount;
	public static boolean isLogin;
	public static double coinBalance;
	public static String notice;
	public static String qq;
	public static String tel;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("login_success") && PermissionUtil.hasOverlayPermission(this)) {
			FloatWindowManager.getInstance(this);
			FloatWindowManager.show();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
