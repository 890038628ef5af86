/*
 * Reuses the GameCoinFragment payment page for a platform-coin balance. It relabels the currency
 * and balance text views, and it replaces the pay click with a check that the entered price does
 * not exceed the balance before GameCoinChargeTask starts. The balance comes from the
 * constructor's value and, when a saved state exists, from its "ttbBalance" entry.
 */
package com.cynerix.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.ResourceUtil;

/**
 * 平台币支付，余额为渠道返回的平台币数
 */
public class PlatformCoinFragment extends GameCoinFragment {
	private String balance;

	public PlatformCoinFragment() {
	}

	public PlatformCoinFragment(String type, String value) {
		super(type, value);
		this.balance = value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument constructor leaves balance unset, so after a rebuild the balance has to
		// come from this bundle.
		if (savedInstanceState != null) {
			balance = savedInstanceState.getString("ttbBalance");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "tv_yuan"))).setText("平台币");
		((TextView) view.findViewById(ResourceUtil.getResourceId(context, "id", "tv_surplus"))).setText("平台币余额");
		return view;
	}

	@Override
	public void onClick(View v) {
		if (null != payButton && v.getId() == payButton.getId()) {
			money = Double.parseDouble(priceView.getText().toString());
			// The comparison is done on doubles. A price of 30 against a balance of "50" starts
			// the charge, while 60 against "50" shows the shortfall toast.
			if (money <= Double.parseDouble(balance)) {
				LoadingDialog.show(getActivity(), "正在充值中...");
				new GameCoinChargeTask(this).execute();
			} else {
				Toast.makeText(context, "平台币余额不足", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
