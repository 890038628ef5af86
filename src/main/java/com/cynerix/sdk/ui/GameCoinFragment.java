/*
 * Shows a voucher (game coin) payment page. Amount, product and role details come from the host
 * activity's intent, and the pay type and balance come from the constructor or saved state.
 * Tapping pay checks the amount against SDKAppService.coinBalance. If the balance covers it, a
 * loading dialog is shown and GameCoinChargeTask runs; that task reads this fragment's
 * package-private fields, writes orderNo and dismisses the dialog when done.
 */
package com.cynerix.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.LoadingDialog;
import com.cynerix.sdk.common.ResourceUtil;

public class GameCoinFragment extends BaseChargeFragment implements View.OnClickListener {
	private TextView yuanView, goldCountView;
	TextView ttbCountView;
	private TextView surplusView;

	/**
	 * These fields are package-private so GameCoinChargeTask can read them and set orderNo.
	 */
	String payType, orderNo, productName, productDesc, roleId, serverId, attach;
	private String ttbBalance;
	double money;

	/** 系统重建页面时使用，payType和余额由保存的状态恢复 */
	public GameCoinFragment() {
	}

	/**
	 * Values set here survive recreation only through onSaveInstanceState.
	 */
	public GameCoinFragment(String payType, String ttbBalance) {
		this.payType = payType;
		this.ttbBalance = ttbBalance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values override whatever the constructor set. The keys must match those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			payType = savedInstanceState.getString("productCode");
			ttbBalance = savedInstanceState.getString("ttbBalance");
		}
		context = getActivity().getApplicationContext();
		Intent intent = getActivity().getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		// An intent without a money extra charges 1.
		money = intent.getDoubleExtra("money", 1);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		attach = intent.getStringExtra("attach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the Alipay page layout and relabels it for vouchers.
		rootView = inflater.inflate(ResourceUtil.getResourceId(getActivity(), "layout", "ttw_alipay_pay"), null);
		yuanView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_yuan"));
		priceView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_price_count"));
		payButton = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_pay"));
		goldCountView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_gold_count"));
		countView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_count_number"));
		ttbCountView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_ttb_count"));
		priceView.setText(String.valueOf(money));
		yuanView.setText("代金券");
		goldCountView.setText(productName);
		countView.setText(SDKAppService.currentAccount.username);
		ttbCountView.setText(ttbBalance);
		payButton.setOnClickListener(this);

		surplusView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_surplus"));
		surplusView.setText("代金券余额");
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("productCode", payType);
		outState.putString("ttbBalance", ttbBalance);
	}

	@Override
	public void onClick(View v) {
		if (null != payButton) {
			if (v.getId() == payButton.getId()) {
				// The amount is read back from the price label, which holds String.valueOf(money).
				// For example, 6.0 shows as "6.0" and parses back to 6.0.
				money = Double.parseDouble(priceView.getText().toString());
				// An amount equal to the balance is allowed. The dialog shown here is dismissed in
				// the task's onPostExecute.
				if (money <= SDKAppService.coinBalance) {
					LoadingDialog.show(getActivity(), "正在充值中...");
					GameCoinChargeTask task = new GameCoinChargeTask(this);
					task.execute();
				} else {
					Toast.makeText(context, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
