package com.cynerix.sdk.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynerix.sdk.common.LoadingDialog;

class RechargeHelpWebClient extends WebViewClient {

    final RechargeHelpView view;

    RechargeHelpWebClient(RechargeHelpView view) {
        this.view = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Every page start, redirects included, calls this; the check keeps to one dialog.
        if (!LoadingDialog.isShowing()) {
            // context is AgreementView's static field, set by the constructor.
            LoadingDialog.show(RechargeHelpView.context, "正在加载...");
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        try {
            // Any exception from dismissing is logged so the page load carries on.
            LoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
