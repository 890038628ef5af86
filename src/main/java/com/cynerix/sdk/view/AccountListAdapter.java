/*
 * Renders LoginView's shared account list as rows, each showing an account name and a delete icon.
 * Count and items read that list directly, so edits to it show after notifyDataSetChanged.
 */
package com.cynerix.sdk.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.sdk.common.ResourceUtil;

class AccountListAdapter extends BaseAdapter {

	final LoginView loginView;
	private ImageView iconView;

	AccountListAdapter(LoginView loginView) {
		this.loginView = loginView;
	}

	@Override
	public int getCount() {
		return loginView.accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return loginView.accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when an earlier entry is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = loginView.inflater.inflate(
					ResourceUtil.getResourceId(LoginView.activity, "layout",
							"main_pw_list_item"), null);
		}
		TextView usernameView = (TextView) convertView
				.findViewById(ResourceUtil.getResourceId(LoginView.activity,
						"id", "tv_username"));
		iconView = (ImageView) convertView.findViewById(ResourceUtil
				.getResourceId(LoginView.activity, "id", "ib_delete"));
		// A fresh listener is bound each time because recycled rows are reused for other
		// positions, and an old listener would delete the wrong entry.
		iconView.setOnClickListener(new AccountDeleteListener(this,position));

		usernameView.setText(loginView.accountList.get(position).account);
		return convertView;
	}

}
