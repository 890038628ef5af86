package com.cynerix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.ResourceUtil;

/**
 * 充值说明页面
 */
public class RechargeHelpView extends BaseView {
	static Context context;
	private final View backView;

	public RechargeHelpView(Activity activity) {
		RechargeHelpView.context = activity;
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "ttw_web_page"), null);
		backView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_back"));
		WebView webView = (WebView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
		webView.setWebViewClient(new ProgressWebClientB(this));
		webView.loadUrl(ApiConfig.payDescUrl);
	}

	public void setBackListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
	}
}
