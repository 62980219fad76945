package com.tencent.cloudsdk.common.record.debug;

import android.util.Log;

/**
 * The SDK's log facade: hands each line to android.util.Log. Exception messages are often null,
 * and Log refuses a null message, so a null message is logged as "null".
 */
public class WnsClientLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
