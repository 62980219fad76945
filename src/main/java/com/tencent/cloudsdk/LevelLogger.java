/*
 * Writes messages to the Android log under a fixed tag and priority, and checks whether that tag
 * is enabled at that priority.
 */
package com.tencent.cloudsdk;

import android.util.Log;

public class LevelLogger {
    private final int priority;
    private final String tag;

    /**
     * The third argument is not stored; the object is built only from the tag and priority.
     */
    public LevelLogger(String tag, int priority, LevelLogger levelLogger) {
        this(tag, priority);
    }

    private LevelLogger(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    final boolean isLoggable() {
        return Log.isLoggable(this.tag, this.priority);
    }

    final void logMessage(String message) {
        Log.println(this.priority, this.tag, message);
    }
}
