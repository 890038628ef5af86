/*
 * Logs in with the credentials held in the owner's request. On success it saves the account
 * locally, publishes it as the current session, notifies the login callback, starts SDKAppService
 * and finishes the activity. On failure it passes an error to the login callback and shows a
 * toast. The login JSON is built in the background from owner.request, so doLogin must set the
 * account and password before calling execute.
 */
package com.cynerix.sdk.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.db.AccountDbHelper;
import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.model.LoginErrorInfo;
import com.cynerix.sdk.model.LoginSuccessInfo;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;

import org.json.JSONObject;

public class RegisterLoginTask extends AsyncTask<Void, Void, ApiResult> {

  /**
   * When true, onLoginResult returns at once, so neither the success handling nor the error
   * handling runs.
   */
  private boolean silent;

  final  RegisterView owner ;
	
	public RegisterLoginTask(RegisterView ownerView, boolean silent) {
	  owner = ownerView;
	  this.silent = silent;
	}

	protected ApiResult requestLogin(Void... params) {
  	JSONObject json = owner.request.loginJson(owner.activity);
  	ApiResult result = ApiClient.getInstance(owner.activity).login(json.toString());
  	return result;
	}
	
	protected void onLoginResult(ApiResult result) {
	  	if(silent) {
	  		return;
	  	}
	  	
	  	// If the loading dialog is no longer showing, the result is dropped. Result handling
	  	// therefore depends on the dialog that doLogin opened still being up.
	  	if(!LoadingDialog.isShowing()) {
	  		return;
	  	}
	  	
		super.onPostExecute(result);

		try{
			LoadingDialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}

		LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
		if(null != result && result.code == 1) {

		  // If the username is already stored, it is deleted and saved again. Either way, exactly
		  // one entry holds the latest password from the server.
		  boolean exist = AccountDbHelper.getInstance(owner.activity).hasAccount(result.username);

          if(!exist){
            AccountDbHelper.getInstance(owner.activity).saveAccount(result.username, result.password);
          }else {
            AccountDbHelper.getInstance(owner.activity).deleteAccount(result.username);
            AccountDbHelper.getInstance(owner.activity).saveAccount(result.username, result.password);
          }

				// The request object itself becomes the shared current account. Later writes to
				// owner.request therefore also show through SDKAppService.currentAccount.
				SDKAppService.currentAccount = owner.request;
				SDKAppService.currentAccount.username = result.username;
				SDKAppService.isLogin = true;

			  loginSuccessInfo.username = result.username;
			  loginSuccessInfo.token = result.token;

			  RegisterView.loginCallback.loginSuccess(loginSuccessInfo);

			  Intent serviceIntent = new Intent(owner.activity, SDKAppService.class);
			  serviceIntent.putExtra("login_success", "login_success");
			  owner.activity.startService(serviceIntent);

			  owner.activity.finish();
		}else {
		  	// When the result is null, the error carries code 0 and a fixed server-error message.
		  	int code = result != null ? result.code : 0;
			String message = result != null ? result.message : "服务器内部错误，请您联系客服";
			LoginErrorInfo ae = new LoginErrorInfo(code,message);
			RegisterView.loginCallback.loginError(ae);
			Toast.makeText(owner.activity,message, Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	protected void onPostExecute(ApiResult result) {
		onLoginResult(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return requestLogin(params);
	} 
}
