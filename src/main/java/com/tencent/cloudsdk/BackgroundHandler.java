package com.tencent.cloudsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

/**
 * The SDK's one background thread: report sends and scheduled report runs are posted here.
 * A job that throws is logged and does not stop the thread, so later jobs still run.
 */
public class BackgroundHandler {

    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("cloudsdk-report");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (RuntimeException e) {
                    WnsClientLog.e("BackgroundHandler", e.getMessage(), e);
                }
            }
        };
    }
}
