/*
 * Shows the WeChat H5 payment page. Order details come from the host activity's intent, and an
 * order number is made once in onCreate. Tapping pay checks the network and the WeChat app, then
 * runs WechatPayTask, which creates the order and opens WxH5PayActivity with request code 400.
 * That activity's result returns to onActivityResult here.
 */
package com.cynerix.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynerix.sdk.SDKAppService;
import com.cynerix.sdk.common.DeviceUtils;
import com.cynerix.sdk.common.LogUtil;
import com.cynerix.sdk.common.NetworkUtil;
import com.cynerix.sdk.common.ResourceUtil;

/**
 * 微信H5支付。
 */
public class WechatPayFragment extends BaseChargeFragment implements View.OnClickListener {
	private RelativeLayout accountSurplusLayout;
	private TextView goldCountView;

	double money;
	/**
	 * These fields are package-private so WechatPayTask can read them.
	 */
	String orderNo, payType, productName, productDesc, roleId, serverId, attach;

	/** 系统重建页面时使用，payType由保存的状态恢复 */
	public WechatPayFragment() {
	}

	public WechatPayFragment(String payType) {
		this.payType = payType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The pay type is saved under the key productId, which must match onSaveInstanceState.
			payType = savedInstanceState.getString("productId");
		}
		context = getActivity().getApplicationContext();
		loadArguments();
	}
	
	/**
	 * 获取由上个Activity传递过来的数据.
	 */
	private void loadArguments() {
		Intent intent = getActivity().getIntent();
		roleId = intent.getStringExtra("roleid");
		serverId = intent.getStringExtra("serverid");
		// Without a money extra, the amount defaults to 1.
		money = intent.getDoubleExtra("money", 1);
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		attach = intent.getStringExtra("attach");
		// The order number is made here rather than per tap, so every pay tap on this fragment
		// instance sends the same number until the fragment is recreated.
		orderNo = createOrderNo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceUtil.getResourceId(context, "layout", "ttw_alipay_pay"), null);
		accountSurplusLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "ll_acount_surplus"));
		goldCountView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_gold_count"));
		priceView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_price_count"));
		payButton = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_pay"));
		countView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(context, "id", "tv_count_number"));
		// The shared layout's balance row does not apply to WeChat payment, so it is hidden.
		accountSurplusLayout.setVisibility(View.GONE);	
		priceView.setText(String.valueOf(money));
		goldCountView.setText(productName);
		countView.setText(SDKAppService.currentAccount.username);
		payButton.setOnClickListener(this);
		return rootView;
	}

	public void onClick(View view) {
		if (view.getId() == payButton.getId()) {
			LogUtil.log("确定微信H5支付");
			if (!NetworkUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, context.getString(ResourceUtil.getResourceId(context, "string", "net_error")), Toast.LENGTH_SHORT).show();
			} else {
				// com.tencent.mm is the WeChat app's package name.
				if (DeviceUtils.isPackageInstalled(context, "com.tencent.mm")) {
					startWeChatPay();
				} else {
					Toast.makeText(context, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("productId", payType);
	}

	private void startWeChatPay() {
		WechatPayTask task = new WechatPayTask(this);
		task.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 400 matches the request code that WechatPayTask uses. Only result code 500 closes the
		// host activity; other results leave the page open.
		if (requestCode == 400 && resultCode == 500) {
			getActivity().finish();
		}
	}
}
