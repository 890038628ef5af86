/*
 * Registers an account by name. It sends the owner's request as JSON through ApiClient on a
 * background thread. Back on the main thread, it closes the loading dialog and either shows an
 * error toast or takes the success path. On success it stores the returned credentials in
 * RegisterView's static fields and starts a login with them.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;

import org.json.JSONObject;

class RegisterAccountTask extends AsyncTask<Void, Void, ApiResult> {

		final  RegisterView owner ;
	
	RegisterAccountTask(RegisterView ownerView) {
		this.owner = ownerView;
	}

	protected ApiResult requestRegisterAccount(Void... params) {
  	JSONObject json = owner.request.registerJson();
  	ApiResult result = ApiClient.getInstance(owner.activity).register(json.toString());
  	return result;
	}
	
	protected void onRegisterAccountResult(ApiResult result) {
		super.onPostExecute(result);

		try{
			LoadingDialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}

		// A null result gets only a generic server-error toast, and no login is attempted.
		if(null == result) {
			Toast.makeText(owner.activity, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Code 1 means success. The follow-up login uses the username and password returned by the
		// server, not the values the user typed.
		if(result.code == 1) {
		  RegisterView.registered = true;
		  RegisterView.registeredAccount = result.username;
		  RegisterView.registeredPassword = result.password;
      owner.doLogin(RegisterView.registeredAccount, RegisterView.registeredPassword,false);
		}else {
			// Any other code shows the server's message, or a fixed parameter-error text when that
			// message is null.
			Toast.makeText(owner.activity, result.message != null ? result.message : "参数错误", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onRegisterAccountResult(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return requestRegisterAccount(params);
	} 
}
