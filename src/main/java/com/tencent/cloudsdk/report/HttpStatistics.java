/*
 * Sends HTTP timing and size statistics to an MNA implementation class that the ReflectiveLoader
 * picks and instantiates when this object is constructed. Each public method then calls the method
 * of the same name on that instance, by name, with matching parameter types. The wrapper itself
 * imposes no call order.
 */
package com.tencent.cloudsdk.report;

import com.tencent.cloudsdk.ReflectiveLoader;
import com.tencent.cloudsdk.SdkType;

public class HttpStatistics {

    public static final int ERR_CODE_SUCC = 0;

    public static final int ERR_CODE_FAIL = -1;

    private static final String className = HttpStatistics.class.getName();

    /**
     * The loader keeps the created implementation instance itself, since later invokeMethod calls
     * pass no target object.
     */
    private ReflectiveLoader sdkInvoker;

    public HttpStatistics() {
        sdkInvoker = new ReflectiveLoader();
        if (sdkInvoker != null) {
            // Empty type and value arrays select the implementation's no-argument constructor.
            Class[] parameterTypes = {};
            Object[] parameterValues = {};
            // Uses the plugin implementation if available, otherwise the default one
            sdkInvoker.createInstance(SdkType.MNA,
                    "com.tencent.cloudsdk.pluginsdk.mna.report.HttpStatistics",
                    "com.tencent.cloudsdk.defaultsdk.mna.report.HttpStatistics", parameterTypes,
                    parameterValues);
        }
    }

    public void timeStart() {
        if (sdkInvoker != null) {
            Class[] parameterTypes = {};
            Object[] parameterValues = {};
            sdkInvoker.invokeMethod("timeStart", parameterTypes, parameterValues);
        }
    }

    public void timeEnd() {
        if (sdkInvoker != null) {
            Class[] parameterTypes = {};
            Object[] parameterValues = {};
            sdkInvoker.invokeMethod("timeEnd", parameterTypes, parameterValues);
        }
    }

    public void report(String url, int requestSize, long recvTotalSize) {
        if (sdkInvoker != null) {
            // These types must exactly match the implementation's report signature, including
            // primitive int and long; the values are autoboxed to Integer and Long.
            Class[] parameterTypes = {String.class, int.class, long.class};
            Object[] parameterValues = {url, requestSize, recvTotalSize};
            sdkInvoker.invokeMethod("report", parameterTypes, parameterValues);
        }
    }
}
