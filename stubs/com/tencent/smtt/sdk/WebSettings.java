// Small stand-in for the Tencent X5 SDK (com.tencent.smtt.sdk.WebSettings), written from this project's calls; sets android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings sysSettings;

    WebSettings(android.webkit.WebSettings sysSettings) {
        this.sysSettings = sysSettings;
    }

    public void setSupportZoom(boolean support) {
        sysSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        sysSettings.setBuiltInZoomControls(enabled);
    }

    public void setDomStorageEnabled(boolean flag) {
        sysSettings.setDomStorageEnabled(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        sysSettings.setJavaScriptEnabled(flag);
    }
}
