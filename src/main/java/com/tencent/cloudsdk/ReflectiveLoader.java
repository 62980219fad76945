/*
 * Loads a class through ClassResolver, choosing between a plugin name and a default name, and
 * calls its constructors and methods by reflection. createInstance must succeed before
 * invokeMethod does anything, because invokeMethod needs both the stored class and the stored
 * instance. invokeStatic works on its own and stores nothing. Every reflective failure is logged
 * and turned into a null result rather than thrown.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectiveLoader {
    private static final String TAG = ReflectiveLoader.class.getSimpleName();
    private Class clazz = null;
    private Object instance = null;

    public Class getClazz() {
        return this.clazz;
    }

    public Object getInstance() {
        return this.instance;
    }

    public void createInstance(SdkType type, String pluginClassName, String defaultClassName, Class[] signature, Object[] args) {
        Class cls = ClassResolver.getInstance().resolveClass(type, pluginClassName, defaultClassName);
        if (cls != null) {
            // The class is stored before construction is tried, so after a failed constructor
            // getClazz is set while the instance keeps its earlier value, which is null on first
            // use.
            this.clazz = cls;
            try {
                // getDeclaredConstructor finds only constructors declared on this class, and
                // setAccessible lets private ones be used; the signature must match the parameter
                // types exactly.
                Constructor constructor = cls.getDeclaredConstructor(signature);
                if (constructor != null) {
                    constructor.setAccessible(true);
                    this.instance = constructor.newInstance(args);
                }
            } catch (Exception e) {
                WnsClientLog.d(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null when there is no class or instance, when lookup or the call throws, and when
     * the target returns null or is void, so callers cannot tell these cases apart.
     */
    public Object invokeMethod(String methodName, Class[] signature, Object[] args) {
        if (getClazz() != null && getInstance() != null) {
            try {
                // Only methods declared on the resolved class itself are found, not inherited
                // ones.
                Method method = getClazz().getDeclaredMethod(methodName, signature);
                if (method != null) {
                    method.setAccessible(true);
                    return method.invoke(getInstance(), args);
                }
            } catch (Exception e) {
                // Failures here are logged at error level, while construction and static-call
                // failures are logged at debug level.
                WnsClientLog.e(TAG, e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    public static Object invokeStatic(SdkType type, String pluginClassName, String defaultClassName, String methodName, Class[] signature, Object[] args) {
        Class cls = ClassResolver.getInstance().resolveClass(type, pluginClassName, defaultClassName);
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(methodName, signature);
            if (method != null) {
                method.setAccessible(true);
                // The null receiver means the target must be static, since invoking an instance
                // method this way throws and the error is logged.
                return method.invoke(null, args);
            }
            return null;
        } catch (Exception e) {
            WnsClientLog.d(TAG, e.getMessage(), e);
            return null;
        }
    }
}
