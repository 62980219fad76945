package com.tencent.cloudsdk;

import java.util.List;

/** Where the PrimaryReporter gets its reports from. */
public interface PrimaryReportSource {
    /** The reports (Bundles) gathered since the last call, handed over to be stored and sent; may be empty. */
    List takeReports();
}
