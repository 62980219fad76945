// Small stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler), written from this project's calls; runs one request.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {

    private final CloseableHttpClient client;
    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;

    public HttpHandler(CloseableHttpClient client, HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        this.client = client;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            HttpUriRequest request;
            if (method == HttpMethod.GET) {
                String query = params == null ? "" : URLEncodedUtils.format(params.getBodyParams(), StandardCharsets.UTF_8);
                request = new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
            } else {
                HttpPost httpPost = new HttpPost(url);
                if (params != null) {
                    httpPost.setEntity(params.getEntity());
                }
                request = httpPost;
            }
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? ""
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status < 300) {
                @SuppressWarnings("unchecked")
                final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(info);
                    }
                });
            } else {
                String reason = response.getStatusLine().getReasonPhrase();
                fail(new HttpException(status + " " + reason, null), reason);
            }
        } catch (Exception e) {
            fail(new HttpException(e.getMessage(), e), e.getMessage());
        }
    }

    private void fail(final HttpException error, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
