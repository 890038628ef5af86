/*
 * Application subclass that keeps login and payment session values in public static fields shared
 * across the SDK. It records itself in a private static instance on create, memory trim and
 * termination.
 */
package com.cynerix.sdk.common;

import android.annotation.SuppressLint;
import android.app.Application;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SdkApplication extends Application {
	public static String channelId;
	public static String accessToken;
	public static String loginType;
	public static String unionId;
	public static String nickname;
	public static String avatarUrl;
	public static int expiresIn;
	public  static String openId = null;
	/** 微信启动类型：WeChatPay或WeChatLogin */
	public static String payChannel;

	public static BaseResp baseResp;/**使用微信登陆时的返回信息*/

	/**
	 * Same value as the request code PermissionUtil passes when asking for permissions.
	 */
	public static int requestCode = 100;
	private static SdkApplication instance;

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		instance = this;
		LogUtil.log("application--侧滑退出");

	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		instance = this;
		LogUtil.log("application--侧滑退出onTerminate");

	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
