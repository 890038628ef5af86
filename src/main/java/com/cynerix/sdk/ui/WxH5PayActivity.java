/*
 * Shows the payment URL from the "url" extra in a WebView with JavaScript enabled. Links starting
 * with http load inside the WebView. Any other scheme is handed to the system as an ACTION_VIEW
 * intent so an installed app can open it, and a failed launch is only logged. The back text and
 * the back key both set result 500 and finish.
 */
package com.cynerix.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynerix.sdk.common.ResourceUtil;

/**
 * 微信H5支付页面；关闭时返回500给WechatPayFragment的400请求
 */
public class WxH5PayActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "ttw_web_page"));
		findViewById(ResourceUtil.getResourceId(this, "id", "tv_back")).setOnClickListener(this);
		WebView webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "id", "wv_content"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load http and https pages itself.
				if (url.startsWith("http")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true stops the WebView from trying to load a scheme it was told to
				// hand off.
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(500);
		finish();
	}
}
