/*
 * Registers by phone number. It sends the owner's request, which holds the phone, password and
 * verification code, to registerByPhone on a background thread. On the main thread it dismisses
 * the loading dialog and handles the result code. On success it stores the returned credentials in
 * RegisterView's static fields and logs in with them.
 */
package com.cynerix.sdk.view;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cynerix.sdk.model.ApiResult;
import com.cynerix.sdk.common.ApiClient;
import com.cynerix.sdk.common.LoadingDialog;

import org.json.JSONObject;

class RegisterTask extends AsyncTask<Void, Void, ApiResult> {

	final  RegisterView owner ;
	
	RegisterTask(RegisterView ownerView) {
	  owner = ownerView;
	}

	protected ApiResult requestRegister(Void... params) {
  	JSONObject json = owner.request.registerJson();
  	ApiResult result = ApiClient.getInstance(owner.activity).registerByPhone(json.toString());
  	return result;
	}
	
	protected void onRegisterResult(ApiResult result) {
		super.onPostExecute(result);

		try{
			LoadingDialog.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}

		if(null == result) {
			Toast.makeText(owner.activity, "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
			return;
		}

		// Code -7 gets its own message saying the phone number is already registered. Any code
		// other than -7 or 1 shows a fixed parameter-error text, and the server message is not
		// used.
		if(result.code == -7) {
			Toast.makeText(owner.activity, "此手机号已经注册过!", Toast.LENGTH_SHORT).show();
		}else if(result.code == 1) {
		  RegisterView.registered = true;
		  RegisterView.registeredAccount = result.username;
		  RegisterView.registeredPassword = result.password;
	      owner.doLogin(RegisterView.registeredAccount, RegisterView.registeredPassword,false);
		}else {
			Toast.makeText(owner.activity, "参数错误", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onRegisterResult(result);
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return requestRegister(params);
	} 
}
