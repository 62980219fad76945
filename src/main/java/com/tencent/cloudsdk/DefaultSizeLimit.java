/*
 * Supplies the report size cap from the current ReportSettings.
 */
package com.tencent.cloudsdk;

public class DefaultSizeLimit implements SizeLimit {
    @Override // com.tencent.cloudsdk.SizeLimit
    public long getMaxBytes() {
        return ReportSettings.getInstance().getMaxReportBytes();
    }
}
