package com.cynerix.sdk.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynerix.sdk.common.LoadingDialog;

class ProgressWebClientB extends WebViewClient {

    final RechargeHelpView view;

    ProgressWebClientB(RechargeHelpView paramRechargeHelpView) {
        this.view = paramRechargeHelpView;
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.show(RechargeHelpView.context, "正在加载...");
        }
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        try {
            LoadingDialog.dismiss();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
