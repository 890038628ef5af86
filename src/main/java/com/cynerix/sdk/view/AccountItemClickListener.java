/*
 * Handles a tap in the saved-account dialog: closes it, records the chosen entry, copies its
 * credentials into the form and re-enables the username input.
 */
package com.cynerix.sdk.view;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener{
	final LoginView loginView;
	AccountItemClickListener(LoginView loginView){
		this.loginView = loginView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//选择其中一个用户
		loginView.accountDialog.dismiss();
		loginView.selectedAccount = loginView.accountList.get(position);
		loginView.usernameInput.setText(loginView.selectedAccount.account);
		loginView.passwordInput.setText(loginView.selectedAccount.password);
		//设置状态为可编辑
		loginView.usernameInput.setEnabled(true);
		//给全局使用的用户信息缓存赋值
		loginView.accountInfo.username = loginView.selectedAccount.account;
		loginView.accountInfo.password = loginView.selectedAccount.password;
	}

}
