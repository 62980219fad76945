package com.tencent.cloudsdk.http;

import com.tencent.cloudsdk.ReflectiveLoader;
import com.tencent.cloudsdk.SdkType;

import org.apache.http.client.HttpClient;

public class TAndroidHttpClient {

    private ReflectiveLoader sdkInvoker;

    private TAndroidHttpClient(String userAgent) {
        sdkInvoker = new ReflectiveLoader();
        Class[] parameterTypes = {String.class};
        Object[] parameterValues = {userAgent};
        // Uses the plugin implementation if available, otherwise the default one
        sdkInvoker.createInstance(SdkType.MNA,
                "com.tencent.cloudsdk.pluginsdk.mna.http.TAndroidHttpClient",
                "com.tencent.cloudsdk.defaultsdk.mna.http.TAndroidHttpClient", parameterTypes,
                parameterValues);
    }

    public static TAndroidHttpClient newInstance(String userAgent) {
        return new TAndroidHttpClient(userAgent);
    }

    public HttpClient getHttpClient() {
        Class[] parameterTypes = {};
        Object[] parameterValues = {};
        return (HttpClient) sdkInvoker.invokeMethod("getHttpClient", parameterTypes, parameterValues);
    }

    public void close() {
        Class[] parameterTypes = {};
        Object[] parameterValues = {};
        sdkInvoker.invokeMethod("close", parameterTypes, parameterValues);
    }
}
