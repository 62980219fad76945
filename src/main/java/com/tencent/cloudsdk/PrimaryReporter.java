package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;
import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

/**
 * Stores its source's reports and sends the stored primary records through its sender whenever the
 * network policy does not say hold (NetworkPolicy.resolveState: 1 hold, 2 limited, 3 full).
 */
public class PrimaryReporter {
    private final PrimaryReportSource source;
    private final NetworkPolicy policy;
    private final ReportSender sender;

    public PrimaryReporter(PrimaryReportSource source, NetworkPolicy policy, ReportSender sender) {
        this.source = source;
        this.policy = policy;
        this.sender = sender;
    }

    public void start() {
        RecordReporter.setSender(ReportRecord.PRIMARY, this.sender, this.policy, 2);
        RecordReporter.schedule();
    }

    public void stop() {
        RecordReporter.setSender(ReportRecord.PRIMARY, null, null, 0);
    }

    public void flush() {
        if (GlobalContext.getContext() == null) {
            WnsClientLog.e("PrimaryReporter", "no context: GlobalContext.setContext was not called");
            return;
        }
        RecordStore.getInstance(GlobalContext.getContext()).add(ReportRecord.PRIMARY, this.source.takeReports());
        start();
    }
}
