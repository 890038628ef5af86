/*
 * Click handler for one row's delete icon: removes that saved account from the database and from
 * the login view's shared list, then refreshes the adapter.
 */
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
		// If the deleted account is the one typed in the username box (compared after trimming),
		// both inputs are cleared.
		if(adapter.loginView.usernameInput.getText().toString().trim().equals(adapter.loginView.accountList.get(position).account)){
			adapter.loginView.usernameInput.setText("");
			adapter.loginView.passwordInput.setText("");
		}
		// Must run before the removal below, because both read the entry at position.
		AccountDbHelper.getInstance(LoginView.activity).deleteAccount(
				adapter.loginView.accountList.get(position).account);
		adapter.loginView.accountList.remove(position);
		if (null != adapter.loginView.accountAdapter) {
			adapter.loginView.accountAdapter.notifyDataSetChanged();
		}
	}

}
