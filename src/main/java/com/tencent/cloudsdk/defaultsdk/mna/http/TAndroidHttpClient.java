package com.tencent.cloudsdk.defaultsdk.mna.http;

import com.tencent.cloudsdk.LevelLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The default MNA HTTP client, modelled on android.net.http.AndroidHttpClient: an Apache HttpClient
 * (DefaultHttpClient, whose getParams() callers set timeouts through) with the caller's user agent.
 */
public class TAndroidHttpClient {

    /** Curl logging of each request (CurlLoggingInterceptor); null while curl logging is off. */
    public LevelLogger curlLogger;

    private final DefaultHttpClient client;

    public TAndroidHttpClient(String userAgent) {
        client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        if (userAgent != null && userAgent.length() > 0) {
            HttpProtocolParams.setUserAgent(params, userAgent);
        }
    }

    public HttpClient getHttpClient() {
        return client;
    }

    /** Releases the client's connections; the client is unusable afterwards. */
    public void close() {
        client.getConnectionManager().shutdown();
    }

    /** The request as a curl command line; Authorization and Cookie headers only when logAuthToken. */
    public static String toCurl(HttpUriRequest request, boolean logAuthToken) throws IOException {
        StringBuilder builder = new StringBuilder("curl ");
        builder.append("-X ").append(request.getMethod()).append(" ");
        for (Header header : request.getAllHeaders()) {
            if (!logAuthToken && (header.getName().equals("Authorization") || header.getName().equals("Cookie"))) {
                continue;
            }
            builder.append("--header \"").append(header.toString().trim()).append("\" ");
        }
        builder.append("\"").append(request.getURI()).append("\"");
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.isRepeatable()) {
                if (entity.getContentLength() < 1024) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    entity.writeTo(stream);
                    builder.append(" --data-ascii \"").append(stream.toString()).append("\"");
                } else {
                    builder.append(" [TOO MUCH DATA TO INCLUDE]");
                }
            }
        }
        return builder.toString();
    }
}
