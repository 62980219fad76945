package com.tencent.cloudsdk.defaultsdk.mna.tsocket;

import android.content.Context;

/** Holds the application Context for the default MNA implementation (the record store needs it). */
public class GlobalContext {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }
}
