/*
 * Inflates the shared web-page layout, loads a URL into its WebView and lets the host set the back
 * click. The activity is kept in the static context field so the web clients can show their
 * loading dialog against it. Subclasses choose the URL through the package constructor and the
 * client through webClient.
 */
package com.cynerix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynerix.sdk.common.ApiConfig;
import com.cynerix.sdk.common.ResourceUtil;

/**
 * 用户协议页面
 */
public class AgreementView extends BaseView {
	static Context context;
	private final View backView;

	public AgreementView(Activity activity) {
		this(activity, ApiConfig.agreementUrl);
	}

	AgreementView(Activity activity, String url) {
		AgreementView.context = activity;
		inflater = LayoutInflater.from(activity);
		rootView = inflater.inflate(ResourceUtil.getResourceId(activity, "layout", "ttw_web_page"), null);
		backView = rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "tv_back"));
		WebView webView = (WebView) rootView.findViewById(ResourceUtil.getResourceId(activity, "id", "wv_content"));
		webView.setWebViewClient(webClient());
		webView.loadUrl(url);
	}

	/**
	 * This method is called from the constructor, so an override runs before any subclass field
	 * initializers.
	 */
	WebViewClient webClient() {
		return new AgreementWebClient(this);
	}

	public void setBackListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
	}
}
