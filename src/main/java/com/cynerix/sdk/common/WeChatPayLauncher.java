/*
 * Turns a server-supplied JSON payment payload into Intent extras and starts WeChatPayActivity for
 * a result with request code 300. One instance is cached in a static field, so the Context from
 * the first getInstance call builds every later Intent.
 */
package com.cynerix.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cynerix.sdk.ui.WeChatPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信客户端支付启动器。
 */
public class WeChatPayLauncher {
	
	private Context context;
	
	public static WeChatPayLauncher instance;
	
	private WeChatPayLauncher(Context context) {
		this.context = context;
	}
	
	public static WeChatPayLauncher getInstance(Context context) {
		if (null != instance)
			return instance;
		instance = new WeChatPayLauncher(context);
		return instance;
	}
	public void startPay(Activity activity,String pay_content){
		Intent intent = new Intent(this.context, WeChatPayActivity.class);
		intent.putExtra("WeChatType", "WeChatPay");
		
		// A missing key or non-JSON text stops parsing at that point. The activity still starts,
		// carrying only the extras set so far.
		try {
			JSONObject cObj = new JSONObject(pay_content);
			intent.putExtra("appid",cObj.getString("appid"));
			intent.putExtra("partnerid", cObj.getString("partnerid"));
			intent.putExtra("prepayid", cObj.getString("prepayid"));
			intent.putExtra("noncestr", cObj.getString("noncestr"));
			intent.putExtra("timestamp",cObj.getString("timestamp"));
			// The JSON key "package" travels under the extra name "packages".
			intent.putExtra("packages", cObj.getString("package"));
			intent.putExtra("sign", cObj.getString("sign"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(ApiConfig.debugMode){
			LogUtil.log("Intent::::::::::"+intent.getExtras()+activity);
		}	
		activity.startActivityForResult(intent, 300);
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
