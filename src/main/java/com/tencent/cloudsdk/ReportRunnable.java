package com.tencent.cloudsdk;

import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

import java.util.Iterator;

/**
 * Runs one reporting pass: it clears the scheduled flag, sends every stored record through a new
 * RecordReporter and then calls finish.
 */
class ReportRunnable implements Runnable {
    ReportRunnable() {
    }

    @Override // java.lang.Runnable
    public void run() {
        // The flag is cleared before the records are read, so a request for another pass made
        // during this run can schedule a new one.
        RecordReporter.scheduled.set(false);
        RecordReporter reporter = new RecordReporter();
        RecordStore store = RecordStore.getInstance(GlobalContext.getContext());
        Iterator<ReportRecord> it = store.getRecords().iterator();
        while (it.hasNext()) {
            reporter.report(it.next());
        }
        RecordReporter.finish();
    }
}
