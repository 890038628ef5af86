package com.cynerix.sdk.model;

import android.content.Context;

import com.cynerix.sdk.SDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息：保存的账号、登录与注册请求
 */
public class CachedAccount {
	public String username;
	public String password;
	public String account;
	public String verifyCode;
	public String imei;
	public String appKey;
	public String channel;

	// 按键值对生成请求
	private static JSONObject json(Object... pairs) {
		JSONObject js = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				js.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	private JSONObject login(Context context, String name) {
		return json("appid", SDKAppService.appId, "agent", SDKAppService.agentId,
				"imei", SDKAppService.deviceInfo == null ? null : SDKAppService.deviceInfo.imei,
				"android_id", SDKAppService.deviceInfo == null ? null : SDKAppService.deviceInfo.androidId,
				"package", context.getPackageName(), "username", name, "password", password);
	}

	// 账号登录页
	public JSONObject toLoginJson(Context context) {
		return login(context, username);
	}

	// 注册后登录
	public JSONObject loginJson(Context context) {
		return login(context, account);
	}

	// 游客登录
	public JSONObject toJson(Context context) {
		return login(context, null);
	}

	public JSONObject registerJson() {
		return json("account", account, "password", password, "code", verifyCode, "imei", imei, "appkey", appKey,
				"channel", channel, "appid", SDKAppService.appId);
	}

	public JSONObject sendCodeJson() {
		return json("phone", account, "appid", SDKAppService.appId);
	}

	public JSONObject toLogoutJson() {
		return json("username", username, "appid", SDKAppService.appId);
	}
}
