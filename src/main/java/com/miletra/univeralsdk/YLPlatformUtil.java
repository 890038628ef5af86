/*
 * Passes a game SDK's login, payment and enter-world calls through, and reports each result to the
 * game as a map with a numeric "code" via UniversalUtil.sendMessageToUnity. A lazily created
 * singleton holds one message map, cleared and reused by every callback, and the account ID from
 * the last successful login, which SendRegisterEvent later passes to the tracking libraries. Login
 * success sends code 12 with a JSON "info", login failure 13, payment success 18 and payment
 * failure 19.
 */
package com.miletra.univeralsdk;

import android.app.Activity;

import com.cynerix.sdk.GameSdk;
import com.cynerix.sdk.callback.LoginErrorInfo;
import com.cynerix.sdk.callback.LoginListener;
import com.cynerix.sdk.callback.LoginSuccessInfo;
import com.cynerix.sdk.callback.PaymentErrorInfo;
import com.cynerix.sdk.callback.PaymentListener;
import com.cynerix.sdk.callback.PaymentSuccessInfo;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YLPlatformUtil {
	private static final String TAG = YLPlatformUtil.class.getName();

	private static YLPlatformUtil s_Instance = null;
	private boolean m_Init = false;
	public boolean payProcessing = false;
	private Map<String, Object> m_Message = new HashMap<>();
	private String m_AccountID;

	/**
	 * The instance is created on the first call and then kept for the process.
	 */
	public static YLPlatformUtil getInstance() {
		if (s_Instance == null) {
			s_Instance = new YLPlatformUtil();
		}
		return s_Instance;
	}

	/**
	 * This returns at once when m_Init is true. Otherwise it only obtains the SDK instance for the
	 * activity.
	 */
	public void init(Activity activity) {
		if (m_Init)
			return;
		GameSdk.getInstance(activity);
	}

	/************* LISTENER EVENT ************/

	public void login(final Activity activity) {
		GameSdk.getInstance(activity).login(activity, true, new LoginListener() {
			@Override
			public void loginSuccess(LoginSuccessInfo loginSuccessInfo) {
				try {
					// Clearing the shared map stops keys from an earlier message from appearing in
					// this one.
					m_Message.clear();
					// SendRegisterEvent reads this stored ID, so it must run after a successful
					// login.
					m_AccountID = loginSuccessInfo.accountId;
					JSONObject json = new JSONObject();
					// "account" and "account_id" carry the same value.
					json.put("account", m_AccountID);
					json.put("token", loginSuccessInfo.token);
					json.put("account_id", loginSuccessInfo.accountId);
					json.put("token_expire", loginSuccessInfo.tokenExpire);
					m_Message.put("code", 12);
					m_Message.put("info", json);
					UniversalUtil.sendMessageToUnity(m_Message);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void loginError(LoginErrorInfo loginErrorInfo) {
				m_Message.clear();
				m_Message.put("code", 13);
				UniversalUtil.sendMessageToUnity(m_Message);
			}
		});
	}

	public void pay(Activity activity, String title, String money, String roleId, String extra, String serverId) {
		// The SDK receives the arguments in a different order from this method's parameters:
		// roleId, money, serverId, title twice, then extra.
		GameSdk.getInstance(activity).pay(activity, roleId, money, serverId, title, title, extra, new PaymentListener() {
			@Override
			public void paymentSuccess(PaymentSuccessInfo paymentSuccessInfo) {
				m_Message.clear();
				m_Message.put("code", 18);
				UniversalUtil.sendMessageToUnity(m_Message);
				// The flag is cleared on both outcomes, so anyone polling it sees the payment as
				// finished.
				payProcessing = false;
			}

			@Override
			public void paymentError(PaymentErrorInfo paymentErrorInfo) {
				// The error code and message are only logged. The game receives nothing but code
				// 19.
				LogUtil.i(TAG, paymentErrorInfo.errorCode + " => " + paymentErrorInfo.errorMessage);
				m_Message.clear();
				m_Message.put("code", 19);
				UniversalUtil.sendMessageToUnity(m_Message);
				payProcessing = false;
			}
		});
	}

	public void enterWorld(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String serverName, JSONObject ext) {
		GameSdk.getInstance(activity).enterWorld(activity, roleId, roleName, roleLevel, serverId, serverName, ext);
	}

	public void SendRegisterEvent() {
		// Before any successful login this passes a null account ID.
		Tracking.setRegisterWithAccountID(m_AccountID);
		EventUtils.setRegister("mobile", true);
	}
}
