package com.valrotec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.valrotec.setting.BangDingActivity;

import org.junit.Test;

/**
 * The app starts from its launcher activity. Also the README's start command:
 * mvn -q test -Dtest=LauncherTest#start [-Dnumber=... -Dpassword=...] prints the screen it reaches;
 * -Dscreen=<activity class> then opens that activity with an explicit intent, as the system does, and prints its screen.
 */
public class LauncherTest extends AppTest {
	@Test
	public void start() throws Exception {
		String number = System.getProperty("number");
		PhoneProviders.install();
		Activity screen = launch(number, System.getProperty("password"));
		if (number == null) assertEquals(BangDingActivity.class, screen.getClass());
		String name = System.getProperty("screen");
		if (name != null) screen = open(new Intent(screen, Class.forName(name)));
		System.out.println(describe(screen));
	}

	@Test
	public void boundUserReachesDialTab() throws Exception {
		Activity screen = launch("13800138000", "123456");
		assertEquals(VIVOActivity.class, screen.getClass());
		assertEquals("dial_tab", ((VIVOActivity) screen).getTabHost().getCurrentTabTag());
		assertEquals(DialActivity.class, ((VIVOActivity) screen).getLocalActivityManager().getCurrentActivity().getClass());
	}
}
