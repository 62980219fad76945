/*
 * Drives two reporters as one: each lifecycle call goes to the primary reporter first and then to
 * the secondary. Both reporters are built here from their own source and sender but share the
 * single NetworkPolicy passed in.
 */
package com.tencent.cloudsdk;

public class DualReporter implements ReportLifecycle {
    private PrimaryReporter firstReporter;
    private SecondaryReporter secondReporter;

    public DualReporter(PrimaryReportSource firstSource, SecondaryReportSource secondSource, NetworkPolicy networkPolicy, ReportSender firstSender, ReportSender secondSender) {
        // Passing the same policy object to both reporters means one setEnabled call on it is seen
        // by both.
        this.firstReporter = new PrimaryReporter(firstSource, networkPolicy, firstSender);
        this.secondReporter = new SecondaryReporter(secondSource, networkPolicy, secondSender);
    }

    @Override // com.tencent.cloudsdk.ReportLifecycle
    public void start() {
        // If the primary's start throws, the secondary is never started; stop and flush behave the
        // same way.
        this.firstReporter.start();
        this.secondReporter.start();
    }

    @Override // com.tencent.cloudsdk.ReportLifecycle
    public void stop() {
        this.firstReporter.stop();
        this.secondReporter.stop();
    }

    @Override // com.tencent.cloudsdk.ReportLifecycle
    public void flush() {
        this.firstReporter.flush();
        this.secondReporter.flush();
    }
}
