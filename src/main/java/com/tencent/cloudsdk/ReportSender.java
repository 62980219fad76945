/*
 * Reporting contract implemented by AbsReportTool: one bundle, a list, or a list with a size
 * limit.
 */
package com.tencent.cloudsdk;

import android.os.Bundle;

import java.util.List;

public interface ReportSender {
    public void reportBundle(Bundle bundle);
    public void reportList(List bundlelist);
    public void reportAsync(List bundlelist, SizeLimit limit);
}
