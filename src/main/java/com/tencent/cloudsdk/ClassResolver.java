package com.tencent.cloudsdk;

/**
 * Finds the class behind a facade: the plugin's class when that plugin is installed (on the class
 * path of the SDK), otherwise the default class bundled with the SDK; null when neither exists.
 */
public class ClassResolver {
    private static final ClassResolver instance = new ClassResolver();

    public static ClassResolver getInstance() {
        return instance;
    }

    public Class resolveClass(SdkType type, String pluginClassName, String defaultClassName) {
        if (type == null) {
            return null;
        }
        Class cls = load(pluginClassName);
        return cls != null ? cls : load(defaultClassName);
    }

    private Class load(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className, true, ClassResolver.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
