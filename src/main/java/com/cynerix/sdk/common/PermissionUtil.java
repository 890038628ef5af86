/*
 * Checks runtime permissions and the overlay permission. requestPermissions stores the callback,
 * returns 0 below API 23 without checking anything, and otherwise returns 1. On API 23 and up it
 * either asks for the missing permissions with request code 100 or, when none are missing, calls
 * the callback at once. initDeviceInfo asks for phone state, storage and SMS permissions; below
 * API 23 it builds the device info itself, and on API 23 and up with all of them granted the
 * callback builds it.
 */
package com.cynerix.sdk.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
	// 权限申请结果回调
	private static PermissionCallback callback;

	// 检查悬浮窗权限
	@SuppressLint("NewApi")
	public static boolean hasOverlayPermission(Context context) {
		boolean hasPermission = true;
		// 如果API小于23，无需处理
		if (Build.VERSION.SDK_INT >= 23) {
			try {
				// Settings.canDrawOverlays exists only from API 23, which explains the version
				// check and the NewApi suppression.
				hasPermission = Settings.canDrawOverlays(context);
			} catch (Exception e) {
				e.printStackTrace();
				hasPermission = false;
			}
		}
		return hasPermission;
	}

	// 申请所有权限
	public static void initDeviceInfo(final Context context) {

		if (requestPermissions(context, new String[] { Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS },
        new PermissionGrantedCallback(context)) == 0) SDKAppService.deviceInfo =DeviceUtils.buildDeviceInfo(context,1);
		
	}

	// 申请权限
	public static int requestPermissions(Context context, String[] permissions,
			PermissionCallback permissionCallback) {
		// The callback is kept in a static field, and each call replaces the one stored before.
		PermissionUtil.callback = permissionCallback;

		// 是否需要获取权限，0:不需要；1需要
		int isNeedDoRequst = 0;
		List<String> listPermissionsNeeded = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23) {
			isNeedDoRequst = 1;
		} else {
			return isNeedDoRequst;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(permission);
				LogUtil.log(permission);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			// The context is cast to Activity, so it must be an activity whenever permissions are
			// missing. The answer arrives through the activity's permission result, not through
			// this return value.
			ActivityCompat.requestPermissions(
					(Activity) context,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded
							.size()]),100);
		} else {
			LogUtil.log("check全部成功");
			callback.onPermissionsGranted();
		}
		return isNeedDoRequst;
	}

}
