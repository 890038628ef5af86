/*
 * Runs once the requested permissions are held: builds device info from the saved context with
 * flag 1, stores it in SDKAppService.deviceInfo and logs.
 */
package com.cynerix.sdk.common;

import android.content.Context;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.callback.PermissionCallback;

final class PermissionGrantedCallback implements PermissionCallback {
	final Context context;

	PermissionGrantedCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onPermissionsGranted() {
		SDKAppService.deviceInfo = DeviceUtils.buildDeviceInfo(
				this.context,1);
		LogUtil.log("已获取所有权限" );
	}
}
