package com.cynerix.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回：code为1表示成功，msg为说明，data为业务数据
 */
public class ApiResult {
	public int code;
	public String message;
	public String data;
	public String userId;
	public String username;
	public String password;
	public String token;
	public String loginTime;
	public String sign;
	public String identifyFlag;

	public void parseResult(JSONObject js) throws JSONException {
		code = js.getInt("code");
		message = js.optString("msg");
		data = js.isNull("data") ? null : js.get("data").toString();
	}

	public void parseUser(JSONObject js) throws JSONException {
		parseResult(js);
		userId = js.optString("userid");
		username = js.optString("username");
		password = js.optString("password");
		token = js.optString("token");
		loginTime = js.optString("logintime");
		sign = js.optString("sign");
		identifyFlag = js.optString("identify", "0");
	}
}
