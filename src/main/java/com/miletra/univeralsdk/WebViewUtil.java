/*
 * Shows a WebView and a close button that already exist in the activity's layout, and toggles
 * them: a call while the WebView is visible closes it, and any other call opens it. Static fields
 * hold the activity, the requested URL and both views, and OpenWebView, the clients it installs
 * and processClose all share them. When the view opens, both views are collapsed to zero size
 * while the page loads. Only when a page whose URL contains "noticeweb" finishes does the WebView
 * grow to a size scaled from the display width, with the button placed at its bottom right. Links
 * that do not start with "http" are handed to other apps as view intents.
 */
package com.miletra.univeralsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

public class WebViewUtil {

    /**
     * These fields are shared by every call, so a later OpenWebView call replaces the activity and
     * URL that the clients installed earlier read.
     */
    private static Activity m_Activity;
    private static String m_ReceivedUrl;
    private static WebView m_WebView;
    private static Button m_BtnClose;

    /**
     * The fields are set before the work is posted, so the runnable and the client callbacks read
     * the new values. The view work runs on the UI thread because it changes views.
     */
    public static void OpenWebView(Activity activity, String url) {
        m_Activity = activity;
        m_ReceivedUrl = url;
        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the first call m_WebView is still null, so this always takes the opening
                // branch.
                if (m_WebView != null && m_WebView.getVisibility() == View.VISIBLE) {
                    processClose();
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    m_Activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The scale is the display width over a 1344-pixel design width. For a display
                    // 2688 pixels wide the scale is 2.0, which gives a WebView of 1964 by 1120
                    // pixels.
                    final float _scale = (dm.widthPixels * 1.0f / 1344);
                    final int _width = (int) (_scale * 982);
                    final int _height = (int) (_scale * 560);
                    m_BtnClose = (Button) m_Activity.findViewById(R.id.webView_btn_close);
                    // Copying the params through MarginLayoutParams keeps the button's margins,
                    // and the new RelativeLayout params start with no rules before the rules below
                    // are added.
                    ViewGroup.MarginLayoutParams closeViewMargin = new ViewGroup.MarginLayoutParams(m_BtnClose.getLayoutParams());
                    RelativeLayout.LayoutParams relativeParams_Btn = new RelativeLayout.LayoutParams(closeViewMargin);
                    // A zero size keeps the button out of sight until a "noticeweb" page finishes
                    // loading and gives it a real size.
                    relativeParams_Btn.width = 0;
                    relativeParams_Btn.height = 0;
                    // These rules pin the button to the WebView's bottom right corner, and they
                    // only take effect inside a RelativeLayout parent.
                    relativeParams_Btn.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.webView);
                    relativeParams_Btn.addRule(RelativeLayout.ALIGN_RIGHT, R.id.webView);
                    m_BtnClose.setLayoutParams(relativeParams_Btn);
                    // A new listener replaces the previous one each time the view opens.
                    m_BtnClose.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processClose();
                        }
                    });

                    m_WebView = (WebView) m_Activity.findViewById(R.id.webView);
                    ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(m_WebView.getLayoutParams());
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(margin1);
                    // The collapsed WebView still loads its page, and it stays at zero size unless
                    // a "noticeweb" URL completes.
                    relativeParams.width = 0;
                    relativeParams.height = 0;
                    relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    m_WebView.setLayoutParams(relativeParams);
                    WebSettings settings = m_WebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    m_WebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            // Back to the requested page, unless that page itself failed: reloading it would fail again.
                            if (!m_ReceivedUrl.equals(failingUrl)) {
                                view.loadUrl(m_ReceivedUrl);
                            }

                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Any URL not starting with "http" goes out as a browsable view
                            // intent. Clearing the component and the selector leaves Android to
                            // resolve the intent by its action, category and data alone.
                            if (!url.startsWith("http") && !url.startsWith("https")) {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                                    i.setComponent(null);
                                    i.setSelector(null);
                                    m_Activity.startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            } else {
                                // Web links load in the same WebView. The method returns true
                                // because it starts the load itself.
                                view.loadUrl(url);
                                return true;
                            }
                        }


                    });
                    m_WebView.setWebChromeClient(new WebChromeClient() {

                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            // A title containing this text makes the WebView reload the originally
                            // requested URL.
                            if (title.contains("I\'m QQ")) {
                                m_WebView.loadUrl(m_ReceivedUrl);
                            }
                            super.onReceivedTitle(view, title);

                        }

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            // A progress of 100 means the load is complete. This can fire more
                            // than once per page, and each time the same params are applied again.
                            if (newProgress == 100) {
                                if (view.getUrl().contains("noticeweb")) {

                                    // This grows the WebView from zero to the scaled size computed
                                    // when it was opened, centered in its parent.
                                    ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(m_WebView.getLayoutParams());
                                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(margin1);
                                    relativeParams.width = _width;
                                    relativeParams.height = _height;
                                    relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                    m_WebView.setLayoutParams(relativeParams);

                                    ViewGroup.MarginLayoutParams closeViewMargin1 = new ViewGroup.MarginLayoutParams(m_BtnClose.getLayoutParams());
                                    RelativeLayout.LayoutParams relativeParams_Btn1 = new RelativeLayout.LayoutParams(closeViewMargin1);
                                    // The button uses the same scale. At a scale of 2.0 it
                                    // measures 360 by 144 pixels, with a right margin of 500 and a
                                    // bottom margin of 20.
                                    relativeParams_Btn1.width = (int) (_scale * 180);
                                    relativeParams_Btn1.height = (int) (_scale * 72);
                                    relativeParams_Btn1.rightMargin = (int) (250 * _scale);
                                    relativeParams_Btn1.bottomMargin = (int) (10 * _scale);
                                    relativeParams_Btn1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.webView);
                                    relativeParams_Btn1.addRule(RelativeLayout.ALIGN_RIGHT, R.id.webView);
                                    m_BtnClose.setLayoutParams(relativeParams_Btn1);
                                }
                            }
                        }
                    });

                    // The URL loads and both views become visible in one step. Their size stays
                    // zero until the progress handler above enlarges them.
                    m_WebView.loadUrl(m_ReceivedUrl);
                    m_WebView.setVisibility(View.VISIBLE);
                    m_BtnClose.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The views are hidden rather than removed, so the next OpenWebView call finds them again by
     * id. Cache files, history and form data are cleared so the next page starts fresh. This needs
     * both fields to be set, which only the opening branch does.
     */
    private static void processClose() {
        m_WebView.clearFocus();
        m_WebView.clearCache(true);
        m_WebView.clearHistory();
        m_WebView.clearFormData();
        m_WebView.setVisibility(View.INVISIBLE);
        m_BtnClose.setVisibility(View.INVISIBLE);
    }
}
