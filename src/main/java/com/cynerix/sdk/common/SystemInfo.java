package com.cynerix.sdk.common;

import android.content.Context;
import android.os.Build;

/**
 * 设备的系统描述
 */
public class SystemInfo {
	public static String getInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; SDK "
				+ Build.VERSION.SDK_INT + "; " + context.getResources().getConfiguration().locale;
	}
}
