// Small stand-in for OkGo 3 (com.lzy.okgo.request.base.Request), written from this project's calls; runs on okhttp3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request<T, R>> {

    private static final long DEFAULT_MILLISECONDS = 60000;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .build();

    protected final String url;
    protected Object tag;
    /** Parameters in insertion order; a key may hold several values (isReplace = false). */
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<String, List<String>>();

    protected Request(String url) {
        this.url = url;
    }

    protected abstract okhttp3.Request generateRequest();

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Accepted for the caller's chain; with CacheMode.NO_CACHE nothing is cached, so the key is not used. */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    /** Only CacheMode.NO_CACHE exists here: every request goes to the network. */
    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(key, values);
            }
            if (isReplace.length == 0 || isReplace[0]) {
                values.clear();
            }
            values.add(value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Each (key, value) pair, in order. */
    protected List<String[]> pairs() {
        List<String[]> list = new ArrayList<String[]>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) {
                list.add(new String[] {e.getKey(), v});
            }
        }
        return list;
    }

    /** Sends the request on okhttp's threads; the callback is called on the main Looper. */
    public void execute(final StringCallback callback) {
        final Call call;
        try {
            call = CLIENT.newCall(generateRequest());
        } catch (IllegalArgumentException e) {
            deliver(callback, null, false);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, null, false);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try {
                    int code = response.code();
                    String body = response.body() == null ? null : response.body().string();
                    // as OkGo 3: 404 and 5xx are errors, every other reply is handed to onSuccess
                    deliver(callback, body, code != 404 && code < 500);
                } catch (IOException e) {
                    deliver(callback, null, false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, String body, final boolean success) {
        final Response<String> response = new Response<String>(body);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
