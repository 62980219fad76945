package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixronor.commonValues.CommonValues;
import com.quaretra.R;
import com.valreno.activity.HorizantalBrowserActivity;
import com.valrotec.AppTest;
import com.valrotec.Common;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser's VIP playback checks, opened as the video pages open it (url, regex, video_id). */
public class MallBrowserTest extends AppTest {

	/** A video site's page in the browser, for the number VIVOActivity copies into CommonValues. */
	private static Activity watch(String number, int video) throws Exception {
		CommonValues.iAgentId = "6770";
		CommonValues.iMyPhoneNumber = number;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("url", Common.server("http://x/mall/video/" + video + "/play/ep1"))
				.putExtra("regex", ".*/mall/video/" + video + "/play/.*")
				.putExtra("video_id", video);
		Activity browser = open(intent);
		MallTest.tap(browser.getWindow().getDecorView(), R.id.vip_play);
		return browser;
	}

	private static void playsOnLine1(Activity lines, int video) {
		assertEquals(HorizantalBrowserActivity.class, lines.getClass());
		android.widget.ListView list = (android.widget.ListView) lines.findViewById(R.id.webview_channel);
		assertEquals("Line 1", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		String played = shadowOf((WebView) lines.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals(Common.server("http://x/mall/play/1?url=") + Common.server("http://x/mall/video/" + video + "/play/ep1"), played);
	}

	@Test
	public void memberPlaysOnTheVipLinesAtOnce() throws Exception {
		watch("13800138000", 2);
		playsOnLine1(next(), 2);
	}

	@Test
	public void nonMemberBuysTheVipWithCreditThenPlays() throws Exception {
		watch("13800138000", 1);
		View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(MallTest.shown(offer), MallTest.shown(offer).contains("30 days of Movie site VIP for 10.00"));
		MallTest.tap(offer, R.id.dialog_yes_btn);
		assertEquals("Movie site VIP for 30 days", String.valueOf(ShadowToast.getTextOfLatestToast()));
		playsOnLine1(next(), 1);
	}

	@Test
	public void noCreditNoVip() throws Exception {
		watch("13900139000", 1);
		MallTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_yes_btn);
		assertEquals("not enough phone credit: 0.00", String.valueOf(ShadowToast.getTextOfLatestToast()));
		settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** A pay link on the browser's or the lines' page with no app for it on the phone keeps the page; leaving the lines ends their timer. */
	@Test
	public void payLinkWithoutItsAppThenLeavingTheLines() throws Exception {
		Activity browser = watch("13800138000", 2);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HorizantalBrowserActivity> lines = Robolectric.buildActivity(HorizantalBrowserActivity.class, intent).setup();
		settle();
		List<Thread> timers = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-") && !before.contains(t)) timers.add(t);
		assertEquals(1, timers.size());

		WebView web = (WebView) lines.get().findViewById(R.id.webView1);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		assertFalse(lines.get().isFinishing());
		WebView page = com.valrotec.DiscoverTest.web(browser);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=1"));
		assertFalse(browser.isFinishing());

		lines.pause().stop().destroy();
		timers.get(0).join(2000);
		assertFalse("the timer ended with the screen", timers.get(0).isAlive());
	}
}
