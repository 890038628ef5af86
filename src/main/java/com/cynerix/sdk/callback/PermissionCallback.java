package com.cynerix.sdk.callback;

public interface PermissionCallback {
	void onPermissionsGranted();
}
