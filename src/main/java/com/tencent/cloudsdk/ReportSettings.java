package com.tencent.cloudsdk;

/** Report configuration: batch size cap, scheduled report interval and report timeout. */
public class ReportSettings {
    private static final ReportSettings instance = new ReportSettings();

    /** A gzip batch stops growing past this size, well under the 65535-byte frame limit. */
    private final long maxReportBytes = 32 * 1024;
    private final long reportInterval = 10 * 60 * 1000;
    private final long reportTimeout = 15 * 1000;

    public static ReportSettings getInstance() {
        return instance;
    }

    public long getMaxReportBytes() {
        return this.maxReportBytes;
    }

    public long getReportInterval() {
        return this.reportInterval;
    }

    public long getReportTimeout() {
        return this.reportTimeout;
    }
}
