// Small stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils), written from this project's calls; hands on to Apache httpclient/httpmime.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private final CloseableHttpClient httpClient;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connTimeout)
                .setSocketTimeout(connTimeout)
                .setConnectionRequestTimeout(connTimeout)
                .build();
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            // under Robolectric, android-all's older org.apache.http.conn.ssl classes win: only http is available there
        }
        // system properties: http.proxyHost/http.proxyPort are honoured, as okhttp and HttpURLConnection do
        httpClient = HttpClients.custom().useSystemProperties()
                .setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build()))
                .setDefaultRequestConfig(config)
                .build();
    }

    /** Sends the request on a background thread; the callback is called on the main Looper. */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(httpClient, method, url, params, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }
}
