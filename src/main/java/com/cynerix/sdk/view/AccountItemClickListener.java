package com.cynerix.sdk.view;

import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener{
	final LoginView activity;
	AccountItemClickListener(LoginView activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//选择其中一个用户
		activity.accountDialog.dismiss();
		activity.selectedAccount = activity.accountList.get(position);
		activity.usernameInput.setText(activity.selectedAccount.account);
		activity.passwordInput.setText(activity.selectedAccount.password);
		//设置状态为可编辑
		activity.usernameInput.setEnabled(true);
		//给全局使用的用户信息缓存赋值
		activity.accountInfo.username = activity.selectedAccount.account;
		activity.accountInfo.password = activity.selectedAccount.password;
	}

}
