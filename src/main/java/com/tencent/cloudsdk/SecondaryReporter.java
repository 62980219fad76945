package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;
import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

/**
 * Stores its source's reports and sends the stored secondary records through its sender only when
 * the network policy allows full reporting (NetworkPolicy.resolveState gives 3).
 */
public class SecondaryReporter {
    private final SecondaryReportSource source;
    private final NetworkPolicy policy;
    private final ReportSender sender;

    public SecondaryReporter(SecondaryReportSource source, NetworkPolicy policy, ReportSender sender) {
        this.source = source;
        this.policy = policy;
        this.sender = sender;
    }

    public void start() {
        RecordReporter.setSender(ReportRecord.SECONDARY, this.sender, this.policy, 3);
        RecordReporter.schedule();
    }

    public void stop() {
        RecordReporter.setSender(ReportRecord.SECONDARY, null, null, 0);
    }

    public void flush() {
        if (GlobalContext.getContext() == null) {
            WnsClientLog.e("SecondaryReporter", "no context: GlobalContext.setContext was not called");
            return;
        }
        RecordStore.getInstance(GlobalContext.getContext()).add(ReportRecord.SECONDARY, this.source.takeReports());
        start();
    }
}
