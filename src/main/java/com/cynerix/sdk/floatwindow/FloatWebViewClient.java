/*
 * Keeps every link followed inside FloatWebActivity's WebView loading in that same WebView.
 */
package com.cynerix.sdk.floatwindow;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FloatWebViewClient extends WebViewClient {
	
	final FloatWebActivity activity;
	
	FloatWebViewClient(FloatWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		webView.loadUrl(url);
		return true;
	}
}
