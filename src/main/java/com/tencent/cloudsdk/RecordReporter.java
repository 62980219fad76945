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
 * record to the sender of its channel when that channel is open and its policy allows it on the
 * network of that moment, and finish() then removes the records handed over from the store;
 * records of a closed or held channel stay stored for a later run.
 */
public class RecordReporter {
    private static final String TAG = "RecordReporter";

    /** True while a report run is queued and has not started yet. */
    static final AtomicBoolean scheduled = new AtomicBoolean(false);

    /** An open channel: its sender, and the least policy state (DelayPolicy.resolveState) that lets it send. */
    private static final class Channel {
        final ReportSender sender;
        final DelayPolicy policy;
        final int minState;

        Channel(ReportSender sender, DelayPolicy policy, int minState) {
            this.sender = sender;
            this.policy = policy;
            this.minState = minState;
        }
    }

    private static final Map<Integer, Channel> openChannels = new ConcurrentHashMap<Integer, Channel>();
    private static final List<ReportRecord> sent = new ArrayList<ReportRecord>();

    /** Opens the channel on the sender under the policy, or closes it when sender is null. */
    static void setSender(int channel, ReportSender sender, DelayPolicy policy, int minState) {
        if (sender == null) {
            openChannels.remove(channel);
        } else {
            openChannels.put(channel, new Channel(sender, policy, minState));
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
        Channel channel = openChannels.get(record.channel);
        // asked when the record is sent: the network may have changed since the channel was opened
        if (channel != null && channel.policy.resolveState(networkType()) >= channel.minState) {
            channel.sender.reportBundle(record.toBundle());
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
