package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.valrotec.setting.BangDingActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * J1: the app starts from its launcher activity. Also the README's start command:
 * mvn -q test -Dtest=LauncherTest#start [-Dnumber=... -Dpassword=...] prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, new File("stubs/server/data.json"));
		System.setProperty("quaretra.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("quaretra.server");
	}

	/** Binds number and password as the bind screen does (none: a new user), then runs the launcher to the screen it opens. */
	static Activity launch(String number, String password) throws Exception {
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
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity reached = Robolectric.buildActivity(screen, next).setup().get();
		settle();
		return reached;
	}

	/** Lets the screen's server requests come back and their replies be shown. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The activity class and the texts on its screen. */
	static String describe(Activity activity) {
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

	@Test
	public void start() throws Exception {
		String number = System.getProperty("number");
		Activity screen = launch(number, System.getProperty("password"));
		System.out.println(describe(screen));
		if (number == null) assertEquals(BangDingActivity.class, screen.getClass());
	}

	@Test
	public void boundUserReachesDialTab() throws Exception {
		Activity screen = launch("13800138000", "123456");
		assertEquals(VIVOActivity.class, screen.getClass());
		TabHost tabs = ((VIVOActivity) screen).getTabHost();
		assertEquals("dial_tab", tabs.getCurrentTabTag());
		assertEquals(DialActivity.class, ((VIVOActivity) screen).getLocalActivityManager().getCurrentActivity().getClass());
	}
}
