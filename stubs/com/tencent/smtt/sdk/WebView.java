// Small stand-in for the Tencent X5 SDK (com.tencent.smtt.sdk.WebView), written from this project's calls: a frame around android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView sysWebView;
    private final WebSettings settings;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sysWebView = new android.webkit.WebView(context);
        addView(sysWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(sysWebView.getSettings());
    }

    public void setWebViewClient(final WebViewClient client) {
        sysWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(WebView.this, url);
                }
            }
        });
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        sysWebView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        sysWebView.loadUrl(url);
    }

    public boolean canGoBack() {
        return sysWebView.canGoBack();
    }

    public void goBack() {
        sysWebView.goBack();
    }

    public String getUrl() {
        return sysWebView.getUrl();
    }

    public String getTitle() {
        return sysWebView.getTitle();
    }

    /** As X5 does, clears the web view's own children; the web view stays in this frame. */
    @Override
    public void removeAllViews() {
        sysWebView.removeAllViews();
    }

    public void destroy() {
        sysWebView.destroy();
    }
}
