/*
 * Start, stop and flush operations implemented by reporters such as DualReporter.
 */
package com.tencent.cloudsdk;

public interface ReportLifecycle {
    void flush();

    void start();

    void stop();
}
