package com.tencent.cloudsdk;

import static com.tencent.cloudsdk.ReportToolTest.awaitRecords;
import static com.tencent.cloudsdk.ReportToolTest.bundle;
import static com.tencent.cloudsdk.ReportToolTest.drainBackground;
import static com.tencent.cloudsdk.ReportToolTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import server.ReportListener;

/** Records stored by the two reporters are sent on flush and on schedule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app's own start-up
public class ReportSchedulerTest {
    private ReportListener listener;
    private final Source first = new Source();
    private final Source second = new Source();
    private ReportScheduler scheduler;

    /** Both source types over one list of pending reports. */
    static class Source implements PrimaryReportSource, SecondaryReportSource {
        final List<Bundle> pending = new ArrayList<Bundle>();

        public synchronized List takeReports() {
            List<Bundle> taken = new ArrayList<Bundle>(pending);
            pending.clear();
            return taken;
        }
    }

    @Before
    public void setUp() throws Exception {
        listener = new ReportListener().start(0);
        System.setProperty("quaretra.report", "127.0.0.1:" + listener.port());
        Context context = RuntimeEnvironment.getApplication();
        com.tencent.cloudsdk.tsocket.GlobalContext.setContext(context);
        ReportToolFactory factory = new ReportToolFactory();
        scheduler = new ReportScheduler(first, second, factory.getReporter(1), factory.getReporter(2));
    }

    @After
    public void tearDown() {
        scheduler.stop();
        System.clearProperty("quaretra.report");
        listener.stop();
    }

    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static List<ReportRecord> stored() {
        return RecordStore.getInstance(GlobalContext.getContext()).getRecords();
    }

    @Test
    public void flushSendsTheStoredRecordsOfBothReporters() throws Exception {
        first.pending.add(bundle("first", "1"));
        first.pending.add(bundle("first", "2"));
        second.pending.add(bundle("second", "1"));
        scheduler.flush();
        List<Map<String, String>> records = awaitRecords(listener, 3);
        assertEquals(3, records.size());
        assertTrue(records.containsAll(Arrays.asList(map("first", "1"), map("first", "2"), map("second", "1"))));
        drainBackground();
        assertEquals(0, stored().size());
    }

    @Test
    public void startedSchedulerSendsEachInterval() throws Exception {
        scheduler.start();
        first.pending.add(bundle("tick", "1"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(scheduler.getNetworkPolicy().getInterval()));
        assertEquals(Arrays.asList(map("tick", "1")), awaitRecords(listener, 1));
        second.pending.add(bundle("tick", "2"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(scheduler.getNetworkPolicy().getInterval()));
        assertEquals(Arrays.asList(map("tick", "1"), map("tick", "2")), awaitRecords(listener, 2));
    }

    @Test
    public void wifiOnlyPolicyHoldsRecordsOffWifi() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        scheduler.getNetworkPolicy().setEnabled(true);
        first.pending.add(bundle("held", "1"));
        scheduler.flush();
        drainBackground();
        assertEquals(0, listener.records().size());
        assertEquals(1, stored().size());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        scheduler.flush();
        assertEquals(Arrays.asList(map("held", "1")), awaitRecords(listener, 1));
        drainBackground();
        assertEquals(0, stored().size());
    }

    @Test
    public void theNetworkAtSendingTimeDecides() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        final CountDownLatch sending = new CountDownLatch(1);
        BackgroundHandler.handler.post(new Runnable() {
            public void run() {
                try {
                    sending.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        first.pending.add(bundle("offline", "1"));
        second.pending.add(bundle("offline", "2"));
        scheduler.flush(); // on Wi-Fi; the report run waits behind the job above
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null); // the network is gone before the run sends
        sending.countDown();
        drainBackground();
        Thread.sleep(200);
        assertEquals(0, listener.records().size());
        assertEquals(2, stored().size());
    }

    @Test
    public void stoppedSchedulerNoLongerSends() throws Exception {
        scheduler.start();
        scheduler.stop();
        first.pending.add(bundle("late", "1"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(scheduler.getNetworkPolicy().getInterval() * 2));
        drainBackground();
        assertEquals(0, listener.records().size());
        assertEquals(1, first.pending.size());
    }

    @Test(expected = IllegalStateException.class)
    public void recordStoreNeedsAContext() {
        RecordStore.getInstance(null);
    }
}
