/*
 * Reports whether there is an active network that is connected or connecting and marked available.
 * It answers false when the connectivity service is missing or when any exception is thrown.
 */
package com.cynerix.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil{
	
	/**
	 *
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
		    ConnectivityManager connectivity = (ConnectivityManager) context
		            .getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (connectivity == null) {
		        return false;
		    } else {
		        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		        // A null active network means there is no connection at all.
		        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
	                return activeNetInfo.isAvailable();
	            } else {
	                return false;
	            }
		    }
		} catch (Exception ex) {
			return false;
		}
	}
}
