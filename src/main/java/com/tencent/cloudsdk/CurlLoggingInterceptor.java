/*
 * Logs each outgoing request as a curl command line when the client's curl logger is set and
 * enabled for its tag and level. Only requests that are HttpUriRequest instances are logged;
 * anything else passes through untouched, and the request itself is never changed.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.defaultsdk.mna.http.TAndroidHttpClient;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class CurlLoggingInterceptor implements HttpRequestInterceptor {
    final TAndroidHttpClient client;

    CurlLoggingInterceptor(TAndroidHttpClient client) {
        this.client = client;
    }

    @Override // org.apache.http.HttpRequestInterceptor
    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {
        LevelLogger levelLogger = this.client.curlLogger;
        // The logger is read from the client on every request, so setting or clearing it on the
        // client takes effect without rebuilding this interceptor.
        if (levelLogger != null && levelLogger.isLoggable() && (httpRequest instanceof HttpUriRequest)) {
            HttpUriRequest uriRequest = (HttpUriRequest) httpRequest;
            levelLogger.logMessage(TAndroidHttpClient.toCurl(uriRequest, false));
        }
    }
}
