/*
 * Runs the static, no-argument test method of the MNA TSocketMain implementation, which
 * ReflectiveLoader resolves from the plugin or default class name, without creating any instance.
 */
package com.tencent.cloudsdk.tsocket;

import com.tencent.cloudsdk.ReflectiveLoader;
import com.tencent.cloudsdk.SdkType;

public class TSocketMain {

    private static final String className = TSocketMain.class.getName();

    public static void test() {
        Class[] parameterTypes = {};
        Object[] parameterValues = {};

        ReflectiveLoader.invokeStatic(SdkType.MNA,
                "com.tencent.cloudsdk.pluginsdk.mna.tsocket.TSocketMain",
                "com.tencent.cloudsdk.defaultsdk.mna.tsocket.TSocketMain", "test", parameterTypes,
                parameterValues);
    }

}
