package com.tencent.cloudsdk;

import android.os.Bundle;

import java.util.Map;

/** One stored report: its key/value pairs and the channel (reporter) that sends it. */
public class ReportRecord {
    /** Records of the PrimaryReporter. */
    public static final int PRIMARY = 1;
    /** Records of the SecondaryReporter. */
    public static final int SECONDARY = 2;

    final int channel;
    final Map<String, String> values;

    ReportRecord(int channel, Map<String, String> values) {
        this.channel = channel;
        this.values = values;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
