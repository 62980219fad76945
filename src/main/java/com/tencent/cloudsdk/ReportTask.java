/*
 * Runnable that defers one reportBatch call, holding the tool, list and limit by reference until
 * run.
 */
package com.tencent.cloudsdk;

import java.util.List;

class ReportTask implements Runnable {

    final AbsReportTool tool;

    private List reports;
    private SizeLimit limit;

    public ReportTask(AbsReportTool tool, List reports, SizeLimit limit) {
        this.tool = tool;
        this.reports = reports;
        this.limit = limit;
    }

    @Override
    public void run() {
        tool.reportBatch(reports, limit);
    }
}
