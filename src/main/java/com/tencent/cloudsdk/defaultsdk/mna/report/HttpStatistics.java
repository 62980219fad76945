package com.tencent.cloudsdk.defaultsdk.mna.report;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.cloudsdk.RecordStore;
import com.tencent.cloudsdk.ReportRecord;
import com.tencent.cloudsdk.common.record.debug.WnsClientLog;
import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

import java.util.Collections;

/**
 * The default MNA HTTP statistics: times one request (timeStart/timeEnd) and stores its record
 * (url, sizes, time taken) as a primary report, sent with the next report run.
 */
public class HttpStatistics {
    private long startTime = -1;
    private long endTime = -1;

    public HttpStatistics() {
    }

    public void timeStart() {
        this.startTime = SystemClock.elapsedRealtime();
        this.endTime = -1;
    }

    public void timeEnd() {
        this.endTime = SystemClock.elapsedRealtime();
    }

    public void report(String url, int requestSize, long recvTotalSize) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            WnsClientLog.e("HttpStatistics", "no context: GlobalContext.setContext was not called, dropped " + url);
            return;
        }
        Bundle record = new Bundle();
        record.putString("url", url);
        record.putInt("requestSize", requestSize);
        record.putLong("recvTotalSize", recvTotalSize);
        if (this.startTime >= 0 && this.endTime >= this.startTime) {
            record.putLong("timeCost", this.endTime - this.startTime);
        }
        RecordStore.getInstance(context).add(ReportRecord.PRIMARY, Collections.singletonList(record));
    }
}
