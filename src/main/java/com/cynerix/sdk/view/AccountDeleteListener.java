package com.cynerix.sdk.view;

import android.view.View;

import com.cynerix.sdk.db.AccountDbHelper;

class AccountDeleteListener implements View.OnClickListener {

	final int position;
	final AccountListAdapter adapter;
	AccountDeleteListener(AccountListAdapter adapter,int position) { 
		this.adapter = adapter;
		this.position =position; 
	}  
	@Override
	public void onClick(View v) {
		if(adapter.activity.usernameInput.getText().toString().trim().equals(adapter.activity.accountList.get(position).account)){
			adapter.activity.usernameInput.setText("");
			adapter.activity.passwordInput.setText("");
		}
		AccountDbHelper.getInstance(LoginView.activity).deleteAccount(
				adapter.activity.accountList.get(position).account);
		adapter.activity.accountList.remove(position);
		if (null != adapter.activity.accountAdapter) {
			adapter.activity.accountAdapter.notifyDataSetChanged();
		}
	}

}
