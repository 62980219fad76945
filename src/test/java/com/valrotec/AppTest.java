package com.valrotec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** Runs the app as a user does: the stand-in server on a free port, the app pointed at it, screens opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The port of the server setting, which the build sets before the app starts (the app keeps addresses in static fields). */
	private static final int port = URI.create(System.getProperty("quaretra.server")).getPort();
	private static final File DATA = new File("stubs/server/data.json");
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(port, DATA);
		// the launcher's choice of proxy, as a new process starts it
		Common.g_ProxyPort = port;
		Common.g_ProxyIp = "";
		Common.g_IsOpenVPN = false;
		Common.iUseIpOrHost = "0";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Restarts the stand-in server on its port with a copy of its data file changed by edit. */
	protected void serve(Consumer<JsonObject> edit) throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		edit.accept(data);
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = StubServer.start(port, file);
	}

	/** The main server is out of reach for the app: no proxy, and its address on a closed port. */
	protected static void mainServerDown() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			Common.iUseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/appapi";
		}
		Common.g_ProxyIp = "";
		Common.g_IsOpenVPN = false;
	}

	/** Binds number and password as the bind screen does (none: a new user), then runs the launcher to the screen it opens. */
	protected static Activity launch(String number, String password) throws Exception {
		if (number != null) {
			Common.iMyPhoneNumber = number;
			Common.iPassword = password;
			Common.iVerification = "1";
			Common.saveUserInfo(RuntimeEnvironment.getApplication());
		}
		ActivityController<VIVOLauncherActivity> launcher = Robolectric.buildActivity(VIVOLauncherActivity.class).setup();
		launcher.windowFocusChanged(true);
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			next = shadowOf(launcher.get()).getNextStartedActivity();
		}
		assertNotNull("the launcher opened no screen", next);
		return open(next);
	}

	/** Opens the activity an intent names, as the system would, and lets its requests come back. */
	protected static Activity open(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		return activity;
	}

	/** The next screen the app asked to open (from any activity), opened. */
	protected static Activity next() throws Exception {
		settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		return open(intent);
	}

	/** Lets server requests come back and their replies be shown. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The activity class and the texts shown on its screen. */
	protected static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
