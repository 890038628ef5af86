package com.cynerix.sdk.floatwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynerix.sdk.common.ResourceUtil;

/**
 * 悬浮窗打开的网页（用户中心、礼包、客服），关闭后重新显示悬浮窗
 */
public class FloatWebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(this, "layout", "ttw_web_page"));
		TextView back = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "tv_back"));
		back.setText(getIntent().getStringExtra("title"));
		back.setOnClickListener(this);
		WebView webView = (WebView) findViewById(ResourceUtil.getResourceId(this, "id", "wv_content"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FloatWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FloatWindowManager.show();
	}
}
