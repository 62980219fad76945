package com.tencent.cloudsdk;

import static com.tencent.cloudsdk.ReportToolTest.awaitRecords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cloudsdk.defaultsdk.mna.tsocket.GlobalContext;
import com.tencent.cloudsdk.http.TAndroidHttpClient;
import com.tencent.cloudsdk.report.HttpStatistics;
import com.tencent.cloudsdk.tsocket.TSocketMain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import server.ReportListener;

/** The facades load the bundled default classes (no plugin is installed) and call them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK alone, without the app's own start-up
public class PluginLoaderTest {

    /** Stands in for an installed plugin class. */
    public static class Plugin {
        private String greet(String name) {
            return "plugin " + name;
        }
    }

    @Test
    public void missingPluginFallsBackToTheDefault() {
        ClassResolver resolver = ClassResolver.getInstance();
        assertSame(String.class, resolver.resolveClass(SdkType.MNA, "com.tencent.cloudsdk.pluginsdk.mna.NoSuch", "java.lang.String"));
        assertSame(Plugin.class, resolver.resolveClass(SdkType.MNA, Plugin.class.getName(), "java.lang.String"));
        assertNull(resolver.resolveClass(SdkType.MNA, "no.such.Plugin", "no.such.Default"));
    }

    @Test
    public void loaderCallsTheResolvedClassAndReturnsNullOnErrors() {
        ReflectiveLoader loader = new ReflectiveLoader();
        loader.createInstance(SdkType.MNA, Plugin.class.getName(), "java.lang.Object", new Class[0], new Object[0]);
        assertEquals("plugin x", loader.invokeMethod("greet", new Class[]{String.class}, new Object[]{"x"}));
        assertNull(loader.invokeMethod("noSuchMethod", new Class[0], new Object[0]));

        ReflectiveLoader missing = new ReflectiveLoader();
        missing.createInstance(SdkType.MNA, "no.such.Plugin", "no.such.Default", new Class[0], new Object[0]);
        assertNull(missing.getInstance());
        assertNull(missing.invokeMethod("greet", new Class[]{String.class}, new Object[]{"x"}));
        assertNull(ReflectiveLoader.invokeStatic(SdkType.MNA, "no.such.Plugin", "no.such.Default", "test", new Class[0], new Object[0]));
    }

    @Test
    public void httpStatisticsStoresARecordThroughTheDefault() {
        com.tencent.cloudsdk.tsocket.GlobalContext.setContext(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), GlobalContext.getContext());
        HttpStatistics statistics = new HttpStatistics();
        statistics.timeStart();
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        statistics.timeEnd();
        statistics.report("http://127.0.0.1/balance.php", 120, 4096L);
        List<ReportRecord> records = RecordStore.getInstance(GlobalContext.getContext()).getRecords();
        assertEquals(1, records.size());
        assertEquals(ReportRecord.PRIMARY, records.get(0).channel);
        Map<String, String> values = records.get(0).values;
        assertEquals("http://127.0.0.1/balance.php", values.get("url"));
        assertEquals("120", values.get("requestSize"));
        assertEquals("4096", values.get("recvTotalSize"));
        assertEquals("250", values.get("timeCost"));
    }

    @Test
    public void tsocketTestSendsAProbeToTheReportServer() throws Exception {
        ReportListener listener = new ReportListener().start(0);
        System.setProperty("quaretra.report", "127.0.0.1:" + listener.port());
        try {
            TSocketMain.test();
            List<Map<String, String>> records = awaitRecords(listener, 1);
            assertEquals(1, records.size());
            assertEquals("tsocket", records.get(0).get("test"));
        } finally {
            System.clearProperty("quaretra.report");
            listener.stop();
        }
    }

    @Test
    public void tAndroidHttpClientPostsThroughTheDefaultClient() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                byte[] reply = (exchange.getRequestHeaders().getFirst("User-Agent") + "|" + body).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        try {
            TAndroidHttpClient client = TAndroidHttpClient.newInstance("quaretra-test");
            HttpClient httpClient = client.getHttpClient();
            HttpPost post = new HttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
            post.setEntity(new StringEntity("a=1&b=2"));
            HttpResponse response = httpClient.execute(post);
            assertEquals("quaretra-test|a=1&b=2", EntityUtils.toString(response.getEntity()));
            client.close();
            try {
                httpClient.execute(post);
                fail("a closed client must refuse requests");
            } catch (IllegalStateException expected) {
                // connection manager shut down
            }
        } finally {
            server.stop(0);
        }
    }
}
