package com.tencent.cloudsdk.defaultsdk.mna.tsocket;

import android.os.Bundle;

import com.tencent.cloudsdk.ReportToolFactory;

/** The default MNA socket self-test. */
public class TSocketMain {

    /** Sends one test record over the report socket (plain frame) to the report server. */
    public static void test() {
        Bundle probe = new Bundle();
        probe.putString("test", "tsocket");
        probe.putLong("time", System.currentTimeMillis());
        new ReportToolFactory().getReporter(1).reportBundle(probe);
    }
}
