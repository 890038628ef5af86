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

	private JSONObject device(Context context) throws JSONException {
		JSONObject js = new JSONObject();
		js.put("appid", SDKAppService.appId);
		js.put("agent", SDKAppService.agentId);
		js.put("imei", SDKAppService.deviceInfo == null ? null : SDKAppService.deviceInfo.imei);
		js.put("android_id", SDKAppService.deviceInfo == null ? null : SDKAppService.deviceInfo.androidId);
		js.put("package", context.getPackageName());
		return js;
	}

	private JSONObject login(Context context, String name) {
		try {
			return device(context).put("username", name).put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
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
		JSONObject js = new JSONObject();
		try {
			js.put("account", account).put("password", password).put("code", verifyCode).put("imei", imei)
					.put("appkey", appKey).put("channel", channel).put("appid", SDKAppService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	public JSONObject sendCodeJson() {
		JSONObject js = new JSONObject();
		try {
			js.put("phone", account).put("appid", SDKAppService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}

	public JSONObject toLogoutJson() {
		JSONObject js = new JSONObject();
		try {
			js.put("username", username).put("appid", SDKAppService.appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js;
	}
}
