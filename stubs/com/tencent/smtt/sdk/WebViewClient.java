// Small stand-in for the Tencent X5 SDK (com.tencent.smtt.sdk.WebViewClient), written from this project's calls.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /** false: the web view loads the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
