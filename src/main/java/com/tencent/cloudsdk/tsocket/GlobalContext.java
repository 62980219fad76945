package com.tencent.cloudsdk.tsocket;

import android.content.Context;

import com.tencent.cloudsdk.ReflectiveLoader;
import com.tencent.cloudsdk.SdkType;

public class GlobalContext {

    public static void setContext(Context context) {
        Class[] parameterTypes = {Context.class};
        Object[] parameterValues = {context};
        // Hands the context to the plugin implementation if available, otherwise to the default one
        ReflectiveLoader.invokeStatic(SdkType.MNA,
                "com.tencent.cloudsdk.pluginsdk.mna.tsocket.GlobalContext",
                "com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext", "setContext", parameterTypes,
                parameterValues);
    }
}
