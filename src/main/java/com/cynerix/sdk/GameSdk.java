package com.cynerix.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.cynerix.sdk.bean.AppInfo;
import com.cynerix.sdk.bean.SdkCallback;
import com.cynerix.sdk.callback.LoginListener;
import com.cynerix.sdk.callback.PaymentListener;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.CrashHandler;
import com.cynerix.sdk.common.DeviceUtils;
import com.cynerix.sdk.common.PermissionUtil;
import com.cynerix.sdk.common.TaskExecutor;
import com.cynerix.sdk.floatwindow.FloatWindowManager;
import com.cynerix.sdk.model.LoginConfig;
import com.cynerix.sdk.model.LoginErrorInfo;
import com.cynerix.sdk.model.LoginSuccessInfo;
import com.cynerix.sdk.model.PayConfig;
import com.cynerix.sdk.model.PaymentCallback;
import com.cynerix.sdk.model.PaymentErrorInfo;
import com.cynerix.sdk.model.PaymentSuccessInfo;
import com.cynerix.sdk.ui.ChargeActivity;
import com.cynerix.sdk.ui.LoginActivity;

import org.json.JSONObject;

/**
 * 游戏调用SDK的入口：初始化、登录、支付、角色上报、注销监听
 */
public class GameSdk {
	public static final String VERSION = "1.0";
	private static GameSdk instance;

	public static GameSdk getInstance(Activity activity) {
		if (null == instance) {
			instance = new GameSdk();
			instance.init(activity);
		}
		return instance;
	}

	private void init(final Activity activity) {
		DeviceUtils.loadMetaData(activity);
		SDKAppService.sdkVersion = VERSION;
		SDKAppService.appInfo = new AppInfo();
		SDKAppService.appInfo.appId = SDKAppService.appId;
		try {
			SDKAppService.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			SDKAppService.appInfo.appKey = info.metaData == null ? null : info.metaData.getString("WANCMS_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PermissionUtil.initDeviceInfo(activity);
		if (null == SDKAppService.deviceInfo) {
			// 用户拒绝了电话权限
			SDKAppService.deviceInfo = DeviceUtils.buildDeviceInfo(activity, 2);
		}
		SDKAppService.appInfo.defaultImei = SDKAppService.deviceInfo.imei;
		SDKAppService.smsAllowed = ContextCompat.checkSelfPermission(activity,
				Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
		CrashHandler.getInstance().init(activity.getApplicationContext(), SDKAppService.agentId);
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				ApiClient.getInstance(activity).fetchSdkInfo();
			}
		});
	}

	public void login(final Activity activity, boolean autoLogin, final LoginListener listener) {
		LoginActivity.loginConfig = new LoginConfig() {
			public void loginSuccess(LoginSuccessInfo info) {
				SDKAppService.clientId = info.userId;
				com.cynerix.sdk.callback.LoginSuccessInfo success = new com.cynerix.sdk.callback.LoginSuccessInfo();
				success.accountId = info.username;
				success.token = null != info.token ? info.token : info.sign;
				listener.loginSuccess(success);
			}

			public void loginError(LoginErrorInfo info) {
				if (!TextUtils.isEmpty(info.message)) {
					Toast.makeText(activity, info.message, Toast.LENGTH_SHORT).show();
				}
				com.cynerix.sdk.callback.LoginErrorInfo error = new com.cynerix.sdk.callback.LoginErrorInfo();
				error.errorCode = info.code;
				error.errorMessage = info.message;
				listener.loginError(error);
			}
		};
		activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("autoLogin", autoLogin));
	}

	public void pay(Activity activity, String roleId, String money, String serverId, String productName,
			String productDesc, String attach, final PaymentListener listener) {
		ChargeActivity.payConfig = new PayConfig();
		ChargeActivity.paymentCallback = new PaymentCallback() {
			public void paymentSuccess(PaymentSuccessInfo info) {
				com.cynerix.sdk.callback.PaymentSuccessInfo success = new com.cynerix.sdk.callback.PaymentSuccessInfo();
				success.amount = info.extra;
				success.message = info.message;
				listener.paymentSuccess(success);
			}

			public void paymentError(PaymentErrorInfo info) {
				com.cynerix.sdk.callback.PaymentErrorInfo error = new com.cynerix.sdk.callback.PaymentErrorInfo();
				error.errorCode = info.code;
				error.errorMessage = info.message;
				listener.paymentError(error);
			}
		};
		activity.startActivity(new Intent(activity, ChargeActivity.class).putExtra("money", Double.parseDouble(money))
				.putExtra("roleid", roleId).putExtra("serverid", serverId).putExtra("productname", productName)
				.putExtra("productdesc", productDesc).putExtra("attach", attach));
	}

	public void enterWorld(final Activity activity, final String roleId, final String roleName, final String roleLevel,
			final String serverId, final String serverName, final JSONObject ext) {
		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				ApiClient.getInstance(activity).uploadRoleInfo(roleId, roleName, roleLevel, serverId, serverName, ext);
			}
		});
	}

	public void setLogoutListener(SdkCallback callback) {
		FloatWindowManager.callback = callback;
	}

	public void removeLogoutListener() {
		FloatWindowManager.callback = null;
	}
}
