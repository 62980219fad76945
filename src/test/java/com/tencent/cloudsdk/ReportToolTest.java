package com.tencent.cloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ReportListener;

/** Report frames from PlainReportTool / ZipReportTool reach the report listener intact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app's own start-up
public class ReportToolTest {
    private ReportListener listener;
    private final ReportToolFactory factory = new ReportToolFactory();

    @Before
    public void startListener() throws Exception {
        listener = new ReportListener().start(0);
        System.setProperty("quaretra.report", "127.0.0.1:" + listener.port());
    }

    @After
    public void stopListener() {
        System.clearProperty("quaretra.report");
        listener.stop();
    }

    static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static List<Map<String, String>> awaitRecords(ReportListener listener, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (listener.records().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return listener.records();
    }

    /** Waits until the background thread has run everything posted to it so far. */
    static void drainBackground() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundHandler.handler.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static String randomText(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        Random random = new Random(7);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    @Test
    public void plainBundleArrivesIntact() throws Exception {
        factory.getReporter(1).reportBundle(bundle("domain", "a.test", "code", "200", "cost", "35"));
        assertEquals(Arrays.asList(map("domain", "a.test", "code", "200", "cost", "35")), awaitRecords(listener, 1));
    }

    @Test
    public void gzipBundleAndBatchArriveIntact() throws Exception {
        ReportSender zip = factory.getReporter(2);
        zip.reportBundle(bundle("domain", "z.test", "code", "404"));
        ((AbsReportTool) zip).reportBatch(Arrays.asList(bundle("n", "1"), bundle("n", "2"), bundle("n", "3")), null);
        assertEquals(Arrays.asList(map("domain", "z.test", "code", "404"), map("n", "1"), map("n", "2"), map("n", "3")),
                awaitRecords(listener, 4));
    }

    @Test
    public void asyncListsArriveInBothModes() throws Exception {
        factory.getReporter(1).reportList(Arrays.asList(bundle("p", "1"), bundle("p", "2")));
        factory.getReporter(2).reportAsync(Arrays.asList(bundle("z", "1"), bundle("z", "2")), new DefaultSizeLimit());
        List<Map<String, String>> records = awaitRecords(listener, 4);
        assertEquals(4, records.size());
        assertTrue(records.containsAll(Arrays.asList(map("p", "1"), map("p", "2"), map("z", "1"), map("z", "2"))));
    }

    @Test
    public void framesLongerThan32767BytesKeepTheirLength() throws Exception {
        String big = randomText(50000); // random text: its gzip is over 32767 bytes too
        factory.getReporter(1).reportBundle(bundle("v", big));
        factory.getReporter(2).reportBundle(bundle("v", big));
        assertEquals(Arrays.asList(map("v", big), map("v", big)), awaitRecords(listener, 2));
    }

    @Test
    public void frameOverTheTwoByteLengthIsNotSent() throws Exception {
        factory.getReporter(1).reportBundle(bundle("v", randomText(70000)));
        factory.getReporter(1).reportBundle(bundle("after", "ok"));
        assertEquals(Arrays.asList(map("after", "ok")), awaitRecords(listener, 1));
    }

    @Test
    public void gzipBatchStopsAtTheSizeCap() throws Exception {
        List<Bundle> reports = new ArrayList<Bundle>();
        for (int i = 0; i < 400; i++) {
            reports.add(bundle("i", String.valueOf(i), "v", randomText(60) + i));
        }
        ((AbsReportTool) factory.getReporter(2)).reportBatch(reports, new SizeLimit() {
            public long getMaxBytes() {
                return 2000;
            }
        });
        int sent = awaitRecords(listener, 1).size();
        assertTrue("sent " + sent, sent > 0 && sent < 400);
        assertEquals(map("i", "0", "v", listener.records().get(0).get("v")), listener.records().get(0));
    }

    @Test
    public void unreachableServerIsOnlyLogged() throws Exception {
        listener.stop();
        factory.getReporter(1).reportBundle(bundle("k", "v")); // nothing listens on that port now
        factory.getReporter(2).reportBundle(bundle("k", "v"));
        factory.getReporter(2).reportList(Arrays.asList(bundle("k", "v")));
        drainBackground(); // the background thread is still alive after the failures
    }
}
