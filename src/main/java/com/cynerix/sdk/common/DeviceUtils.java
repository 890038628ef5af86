/*
 * Gathers device, package and display facts for the SDK and loads its manifest configuration into
 * shared static fields. buildDeviceInfo fills a DeviceInfoBean from system services, the user
 * agent of a throwaway WebView and the given flow code, then sets SDKAppService.deviceInfoLoaded.
 * loadMetaData copies the app, game and agent IDs, the debug flag and the third-party app settings
 * from application metadata into SDKAppService and ApiConfig. A channel name that getChannel finds
 * inside the installed APK overrides the agent ID. The remaining helpers scan the
 * installed-package list or compute the physical screen diagonal.
 */
package com.cynerix.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.bean.DeviceInfoBean;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 获取设备信息
 */
public class DeviceUtils {
	
	/**
	 * 获取User Agent
	 * 
	 * @param context  上下文实例
	 * @return 返回User Agent
	 */
	public static String getUserAgent(Context context){
        // The WebView is created only to read its default user-agent string and is destroyed right
        // after. The zero-size layout call gives it a frame, but it is never attached to a window.
        WebView mWebView = new WebView(context);
        mWebView.layout(0, 0, 0, 0);
        WebSettings settings = mWebView.getSettings();
        String ua = settings.getUserAgentString();
        mWebView.destroy();
        return ua;
	}
	
	/**
	 * 根据流程代码获取设备的方法
	 * 
	 * @param context	 上下文环境
	 * @param code	 流程代码
	 * @return：返回设备信息
	 */
	public static DeviceInfoBean buildDeviceInfo(Context context, int code) {
			// The fields shared by all codes (OS version, ANDROID_ID, model, user agent, system
			// info, resolution) are filled first; the switch then decides imei, operator and
			// networkType. Codes 1 and 4 make the same telephony reads, code 2 uses ANDROID_ID as
			// imei and caches it, and code 3 reports "0". Any other code leaves those three fields
			// unassigned by this method.
			TelephonyManager telephonyManage = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			DeviceInfoBean info = new DeviceInfoBean();
			
			info.osVersion =  Build.VERSION.RELEASE;
			// Prefixes the release string, e.g. release "9" becomes "android9".
			info.osVersion = "android"+info.osVersion;
			
			info.androidId =  android.provider.Settings.System.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID); 					
			info.model = Build.MODEL;
			info.userAgent = getUserAgent(context);
			info.systemInfo = SystemInfo.getInfo(context);


			DisplayMetrics aDisplayMetrics = new DisplayMetrics();
			((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(aDisplayMetrics);
			String resolution = "";
			// Height is written first: a portrait display 1080 wide and 2340 high gives
			// "2340*1080".
			resolution += String.valueOf(aDisplayMetrics.heightPixels);
			resolution += "*";
			resolution += String.valueOf(aDisplayMetrics.widthPixels);
			info.resolution = resolution;
			

			String subscriber = "";

			switch (code) {
			case 1:
				info.imei = telephonyManage.getDeviceId();
				subscriber = telephonyManage.getSubscriberId();
				// A null or empty subscriber ID gets the no-SIM label. An ID that matches none of
				// the prefixes below leaves operator unassigned.
				if (subscriber == null || subscriber.equals("")) {
					info.operator = "设备无sim卡";
				} else if (subscriber.startsWith("46000")
						|| subscriber.startsWith("46002")) {
					info.operator = "中国移动";
				} else if (subscriber.startsWith("46001")) {
					info.operator = "中国联通";
				} else if (subscriber.startsWith("46003")) {
					info.operator = "中国电信";
				}
				info.networkType = telephonyManage.getNetworkType();
				break;
			case 2:
				info.imei = android.provider.Settings.System.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// ANDROID_ID can come back null, so "0" keeps imei non-null before it is cached.
				if(info.imei == null){
					info.imei = "0";
				}
				// Stored under the key "imei"; in this method only code 2 writes this cache entry.
				SdCardCache.getInstance(context).put("imei", info.imei);
				info.operator = "用户拒绝提供运营商信息";
				info.networkType = 0;
				break;
			case 3:
				info.imei = "0";
				info.operator = "用户拒绝提供运营商信息";
				info.networkType = 0;
				break;
			case 4:
				info.imei = telephonyManage.getDeviceId();
				subscriber = telephonyManage.getSubscriberId();

				if (subscriber == null || subscriber.equals("")) {
					info.operator = "设备无sim卡";
				} else if (subscriber.startsWith("46000")
						|| subscriber.startsWith("46002")) {
					info.operator = "中国移动";
				} else if (subscriber.startsWith("46001")) {
					info.operator = "中国联通";
				} else if (subscriber.startsWith("46003")) {
					info.operator = "中国电信";
				}
				info.networkType = telephonyManage.getNetworkType();
				break;
			}
			
			// Set after any code, marking that device info has been gathered at least once.
			SDKAppService.deviceInfoLoaded = true;

			return info;
		}

	/**
	 * 加载配置的信息
	 */
	public static void loadMetaData(Context context){
		
		// The APK channel is read first but applied last, so a non-empty channel overrides the
		// WANCMS_AGENT value.
		PackageManager packageManager = context.getPackageManager();

		try {
			//判断渠道包
			String gameChannel = getChannel(context);
			
			ApplicationInfo info = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			Bundle bundle = info.metaData;
			// With no metadata bundle the method returns before writing any field, so ApiConfig
			// and SDKAppService keep their earlier values and the channel found above is not
			// applied either.
			if (null == bundle)
				return;

			// Bundle.getInt returns 0 for a missing key, so an absent WANCMS_APPID becomes the
			// string "0"; the game ID below behaves the same way.
			SDKAppService.appId = bundle.getInt("WANCMS_APPID") + "";

			SDKAppService.gameId = bundle.getInt("WANCMS_GAMEID") + "";

			SDKAppService.agentId = bundle.getString("WANCMS_AGENT");

			// Any value other than 1, including a missing key, turns debugMode off.
			if(bundle.getInt("WANCMS_DEBUG") == 1){
				ApiConfig.debugMode = true;
			}else{
				ApiConfig.debugMode = false;
			}

			// getString yields null for a missing key, so these fields can become null instead of
			// keeping their empty-string initial values.
			ApiConfig.qqAppId = bundle.getString("QQ_APP_ID");
			
			ApiConfig.wxAppId = bundle.getString("WX_APP_ID");
			
			ApiConfig.wxAppSecret = bundle.getString("WX_APP_SECRET");
			
			if(null != gameChannel && !"".equals(gameChannel)){
				SDKAppService.agentId = gameChannel;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			// Only getApplicationInfo raises this, and it does so before any field is written, so
			// the configuration is left as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取渠道包名
	 */
	public static String getChannel(Context context){

		// Scans the APK's zip entries for the first name starting with META-INF/gamechannel and
		// returns the text between the first and second underscore. For example,
		// META-INF/gamechannel_1024 gives "1024" and META-INF/gamechannel_a_b gives "a".
		ApplicationInfo appinfo = context.getApplicationInfo();

		String sourceDir = appinfo.sourceDir;

		String ret = "";

		ZipFile zipfile = null;
		try {
							
			// sourceDir is the path of the installed APK; an I/O failure here leaves ret empty.
			zipfile = new ZipFile(sourceDir);

			Enumeration<?> entries = zipfile.entries();

			while(entries.hasMoreElements()){
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if(entryName.startsWith("META-INF/gamechannel")){
					ret = entryName;
					break;
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// The archive is closed whether or not a matching entry was found.
			if(zipfile != null){
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// With no match, ret is "", which splits into one element, so "" is returned. An entry
		// name without an underscore also returns "".
		String[] split = ret.split("_");
		if(split != null && split.length >= 2){
			return split[1];
		}
		return "";
	}
	
	/**
	 * 判断当前设备是否安装了模拟器启动器
	 */
	public static boolean hasEmulatorLauncher(Context context){
		// Returns true when either of the two listed package names appears among the installed
		// packages, using an exact, case-sensitive match.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        String pName;
        if(packageInfos != null){
            for(int i=0; i<packageInfos.size(); i++){
                pName = packageInfos.get(i).packageName;
                if(pName.equals("com.bignox.launcher") || pName.equals("com.vphone.launcher")){
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * 查看设备是否安装指定包
	 */
	public static boolean isPackageInstalled(Context activity, String packagename) {
		// Same linear scan as hasEmulatorLauncher, but the comparison ignores case.
		List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
        String pName;
        if(packageInfos != null){
            for(int i=0; i<packageInfos.size(); i++){
                pName = packageInfos.get(i).packageName;
                if(pName.equalsIgnoreCase(packagename)){
                    return true;
                }
            }
        }
        return false;
	}

    /**
     * check the tablet or not (screen diagonal of at least 6 inches)
     */
    public static  boolean isTablet(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float width = display.getWidth();
        float height = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Diagonal in inches = sqrt((widthPixels/xdpi)^2 + (heightPixels/ydpi)^2). For example,
        // 1080x1920 at 480 dpi on both axes gives sqrt(2.25^2 + 4^2) ≈ 4.59, which is below 6, so
        // the result is false.
        double screenSize = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2)
                + Math.pow(dm.heightPixels / dm.ydpi, 2));
        if (screenSize >= 6)
            return true;
        else
            return false;
    }
}
