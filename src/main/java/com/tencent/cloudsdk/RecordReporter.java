package com.tencent.cloudsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;
import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sends the stored records. A report run (ReportRunnable, on the background thread) hands each
 * record to the sender of its channel when that channel is open, and finish() then removes the
 * records handed over from the store; records of a closed channel stay stored for a later run.
 */
public class RecordReporter {
    private static final String TAG = "RecordReporter";

    /** True while a report run is queued and has not started yet. */
    static final AtomicBoolean scheduled = new AtomicBoolean(false);

    private static final Map<Integer, ReportSender> openChannels = new ConcurrentHashMap<Integer, ReportSender>();
    private static final List<ReportRecord> sent = new ArrayList<ReportRecord>();

    /** Opens the channel on the sender, or closes it when sender is null. */
    static void setSender(int channel, ReportSender sender) {
        if (sender == null) {
            openChannels.remove(channel);
        } else {
            openChannels.put(channel, sender);
        }
    }

    /** Queues a report run on the background thread unless one is queued already. */
    static void schedule() {
        if (GlobalContext.getContext() == null) {
            WnsClientLog.e(TAG, "no context: GlobalContext.setContext was not called, records not sent");
            return;
        }
        if (scheduled.compareAndSet(false, true) && !BackgroundHandler.handler.post(new ReportRunnable())) {
            scheduled.set(false);
        }
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), -1 when there is none. */
    static int networkType() {
        Context context = GlobalContext.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public void report(ReportRecord record) {
        ReportSender sender = openChannels.get(record.channel);
        if (sender != null) {
            sender.reportBundle(record.toBundle());
            synchronized (sent) {
                sent.add(record);
            }
        }
    }

    static void finish() {
        synchronized (sent) {
            if (!sent.isEmpty()) {
                RecordStore.getInstance(GlobalContext.getContext()).remove(sent);
                sent.clear();
            }
        }
    }
}
