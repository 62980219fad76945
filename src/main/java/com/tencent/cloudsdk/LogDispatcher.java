/*
 * Sends a log line to WnsClientLog at info level and, when a Handler is present, also passes it as
 * a LogMessage in a what-0 Message to that Handler's thread.
 */
package com.tencent.cloudsdk;

import android.os.Handler;
import android.os.Message;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

public class LogDispatcher {

    private static Handler handler;


    public static void log(String tag, String info) {
        // With no handler the line goes only to WnsClientLog.
        if (handler != null) {
            LogMessage logMessage = new LogMessage();
            logMessage.tag = tag;
            logMessage.message = info;
            Message msg = handler.obtainMessage(0);
            msg.obj = logMessage;
            handler.sendMessage(msg);
        }

        WnsClientLog.i(tag, info);
    }
}
