package com.tencent.cloudsdk;

/**
 * Each factory holds one instance of each tool, and every call returns that same shared object.
 */
public class ReportToolFactory {

    private PlainReportTool plainTool = new PlainReportTool();
    private ZipReportTool zipTool = new ZipReportTool();

    public ReportSender getReporter(int reportType){
        AbsReportTool tool = plainTool;
        // type 2 selects the gzip reporter, anything else the plain one
        switch (reportType){
            case 2:
                tool = zipTool;
                break;
        }
        return tool;
    }
}
