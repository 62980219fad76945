package com.tencent.cloudsdk;

import android.util.Log;

public class LevelLogger {
    private final int priority;
    private final String tag;

    public LevelLogger(String str, int i, LevelLogger levelLogger) {
        this(str, i);
    }

    private LevelLogger(String str, int i) {
        this.tag = str;
        this.priority = i;
    }

    final boolean isLoggable() {
        return Log.isLoggable(this.tag, this.priority);
    }

    final void logMessage(String str) {
        Log.println(this.priority, this.tag, str);
    }
}
