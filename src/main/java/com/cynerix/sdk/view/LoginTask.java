/*
 * Sends the login request built from LoginView's accountInfo in the background. On the main thread
 * it either completes the login or reports the error through LoginView.callback. A response that
 * arrives while silentLogin is set, or after a manual login's loading dialog is gone, is dropped;
 * a successful dropped login is undone with CancelLoginRunnable.
 */
package com.cynerix.sdk.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.EditText;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.LoginErrorInfo;
import com.cynerix.sdk.model.LoginSuccessInfo;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.TaskExecutor;

import java.util.Timer;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, ApiResult> {

	final LoginView loginView;
	private boolean autoLogin;

	public LoginTask(LoginView loginView,boolean autoLogin) {
		this.loginView = loginView;
		this.autoLogin = autoLogin; 
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		// 取出当前的账号和密码
		JSONObject loginParams = loginView.accountInfo.toLoginJson(LoginView.activity);
		ApiResult result = ApiClient.getInstance(LoginView.activity).login(
				loginParams.toString());
		return result;
	} 

	@Override
	protected void onPostExecute(ApiResult result) { 
		// 非自动登录且未显示loading，或处于silentLogin状态时，不完成登录
		if (!autoLogin && !LoadingDialog.isShowing() || loginView.silentLogin) { 
			if (null != result && result.code == 1) {
				// 登录成功后登出
				TaskExecutor.getInstance().execute(
						new CancelLoginRunnable(this, result));
			}
			return;
		}
		super.onPostExecute(result);
		if (LoadingDialog.isShowing()) {
			try {
				LoadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		LoginSuccessInfo successInfo = new LoginSuccessInfo();
		// Both branches leave the username saved with the password from this response; an existing
		// entry is deleted and saved again.
		if (null != result && result.code == 1) { 
			// 查询数据库中，如果没有用户名则保存用户名和密码
			if (!AccountDbHelper.getInstance(LoginView.activity).hasAccount(
					result.username)) {
				// 将用户信息存储到数据库中
				AccountDbHelper.getInstance(LoginView.activity)
						.saveAccount(result.username, result.password);
			} else {
				// 先删除该用户，再重新存储该用户信息
				AccountDbHelper.getInstance(LoginView.activity)
						.deleteAccount(result.username);
				// 将用户信息存储到数据库中
				AccountDbHelper.getInstance(LoginView.activity)
						.saveAccount(result.username, result.password);
			}
			// 成功登录
			SDKAppService.currentAccount = loginView.accountInfo;
			// currentAccount now refers to the same object as loginView.accountInfo, so this also
			// changes the form's account info.
			SDKAppService.currentAccount.username = result.username;
			SDKAppService.isLogin = true;
			successInfo.userId = result.userId;
			successInfo.token = result.token;
			successInfo.username = result.username; 
			LoginView.callback.loginSuccess(successInfo);
			// 通知服务登录成功
			Intent startIntent = new Intent(LoginView.activity, SDKAppService.class);
			startIntent.putExtra("login_success", "login_success");
			LoginView.activity.startService(startIntent);
			// identifyFlag is compared as a string; on "1" finishLogin is not called here and the
			// identity dialog takes over.
			if (result.identifyFlag.equals("1")) { 
				// 这里弹出身份证验证信息
				IdentifyDialog dialog = new IdentifyDialog(
						LoginView.activity);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				EditText edittext = new EditText(LoginView.activity);
				dialog.setView(edittext);
				dialog.show(); 
				// 延时弹出小键盘
				Timer timer = new Timer();
				// The 200 ms delay lets the dialog finish showing before the keyboard is
				// requested.
				timer.schedule(
						new AutoConfirmTask(this, dialog),
						200);
				dialog.setListener(new IdentityVerifier(this, dialog));
			} else {
				// 无需实名认证则直接完成登录
				loginView.finishLogin();
			}

		} else { 
			loginView.hideLoading();
			// A null result reports code 0 with a generic server-error message.
			int errorCode = result != null ? result.code : 0;
			String errorText = result != null ? result.message : "服务器内部错误，请您联系客服";
			// 回调登录页面登录失败
			LoginErrorInfo errorInfo = new LoginErrorInfo(errorCode,
					errorText);
			LoginView.callback.loginError(errorInfo);
		}
	}

}
