package com.cynerix.sdk.view;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.cynerix.sdk.common.ApiConfig;

/**
 * 充值说明页面
 */
public class RechargeHelpView extends AgreementView {

	public RechargeHelpView(Activity activity) {
		// Same page and layout as AgreementView, loading the pay description URL instead.
		super(activity, ApiConfig.payDescUrl);
	}

	@Override
	WebViewClient webClient() {
		return new RechargeHelpWebClient(this);
	}
}
