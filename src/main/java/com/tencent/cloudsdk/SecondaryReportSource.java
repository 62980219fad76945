package com.tencent.cloudsdk;

import java.util.List;

/** Where the SecondaryReporter gets its reports from. */
public interface SecondaryReportSource {
    /** The reports (Bundles) gathered since the last call, handed over to be stored and sent; may be empty. */
    List takeReports();
}
