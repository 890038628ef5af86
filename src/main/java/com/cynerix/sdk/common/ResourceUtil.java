package com.cynerix.sdk.common;

import android.content.Context;

/**
 * 按名称查找应用包中的资源id
 */
public class ResourceUtil {
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
