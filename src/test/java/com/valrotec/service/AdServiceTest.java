package com.valrotec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.ixronor.commonValues.CommonValues;
import com.quaretra.R;
import com.valrotec.AppTest;
import com.valrotec.VIVOActivity;
import com.valrotec.VIVOLauncherActivity;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The ads the main tabs download (GetAdertService) and the screens that show them. */
public class AdServiceTest extends AppTest {
	@Test
	public void serverAdsShowOnDialDiscoverAndSplash() throws Exception {
		launch("13800138000", "123456");
		runAdService();
		assertEquals("[shop1_320, shop2_320]", stored(7).toString());
		assertEquals("[dial1_320]", stored(9).toString());
		assertEquals("[call1]", stored(1).toString());
		assertEquals("[dis1_320, dis2_320]", stored(6).toString());
		assertEquals(2, CommonValues.urlList.size());
		assertEquals("1、Recharge today and get more minutes   2、Invite friends for bonus credit   ", msg(9));

		ImageView splash = (ImageView) Robolectric.buildActivity(VIVOLauncherActivity.class).setup()
				.windowFocusChanged(true).get().findViewById(R.id.launcherID);
		assertEquals(R.drawable.splashscreen, shadowOf(splash.getDrawable()).getCreatedFromResId());

		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		Activity dial = main.getLocalActivityManager().getActivity("dial_tab");
		assertEquals(1, ((ViewPager) dial.findViewById(R.id.iv_dial_ad)).getAdapter().getCount());
		assertTrue(describe(dial), describe(dial).contains("1、Recharge today"));
		Activity dis = discover(main);
		assertEquals(View.VISIBLE, dis.findViewById(R.id.home_oval).getVisibility());
		ViewPager pager = (ViewPager) dis.findViewById(R.id.home_ad);
		assertEquals(2, pager.getAdapter().getCount());
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick(); // opens the link of the page shown
		assertEquals("http://127.0.0.1:" + server.port() + "/promo/dis" + (pager.getCurrentItem() + 1),
				shadowOf(dis).getNextStartedActivity().getDataString());
		main.findViewById(R.id.main_tab_weishop).performClick();
		settle();
		assertEquals(View.GONE, main.getLocalActivityManager().getActivity("weishop_tab").findViewById(R.id.ad_iv).getVisibility());
	}

	@Test
	public void typeWithoutAdsClearsTheStoredOnes() throws Exception {
		launch("13800138000", "123456");
		runAdService();
		serve(data -> data.getAsJsonObject("ads").add("6", JsonParser.parseString("[]")));
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		runAdService();
		assertEquals(0, stored(6).size());
		assertEquals(View.GONE, discover(main).findViewById(R.id.home_oval).getVisibility());
	}

	@Test
	public void adAddedOnTheServerIsStoredAtTheNextStart() throws Exception {
		launch("13800138000", "123456");
		runAdService();
		serve(data -> data.getAsJsonObject("ads").add("6", JsonParser.parseString("[{'image':'dis1','link':'/promo/dis1'},{'image':'dis2','link':'/promo/dis2'},{'image':'dis3','link':'/promo/dis3'}]")));
		launch("13800138000", "123456");
		runAdService();
		assertEquals("[dis1_320, dis2_320, dis3_320]", stored(6).toString());
		assertEquals("[shop1_320, shop2_320]", stored(7).toString());
	}

	@Test
	public void adWhoseImageTheServerLacksIsSkipped() throws Exception {
		serve(data -> data.getAsJsonObject("ads").add("9", JsonParser.parseString("[{'image':'gone/dial2','link':'/promo/dial2'},{'image':'dial1','link':'/promo/dial1'}]")));
		launch("13800138000", "123456");
		runAdService();
		assertEquals("[dial1_320]", stored(9).toString());
	}

	/** Runs the ad download the main tabs asked for, as the system runs an IntentService. */
	private static void runAdService() {
		Intent asked = null, next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (next.getComponent().getClassName().equals(GetAdertService.class.getName())) asked = next;
		assertNotNull("the main tabs did not start the ad service", asked);
		Robolectric.buildIntentService(GetAdertService.class, asked).create().get().onHandleIntent(asked);
	}


	private static Activity discover(VIVOActivity main) throws Exception {
		main.findViewById(R.id.main_tab_dis).performClick();
		settle();
		return main.getLocalActivityManager().getActivity("dis_tab");
	}

	private static List<String> stored(int type) {
		AdvertBaseHelper db = new AdvertBaseHelper(RuntimeEnvironment.getApplication(), "advert_db", null, 8);
		List<String> names = new ArrayList<String>();
		Cursor c = db.queryByType(type);
		while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("name")));
		c.close();
		db.close();
		return names;
	}

	private static String msg(int type) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "msg_db", null, 1);
		Cursor c = db.getCursor(type);
		String text = c.moveToFirst() ? c.getString(c.getColumnIndex("string")) : null;
		c.close();
		db.close();
		return text;
	}

	@Test
	public void newAdsListedAfterAStoredOneAreDownloaded() throws Exception {
		serve(data -> data.getAsJsonObject("ads").add("6", JsonParser.parseString("[{'image':'dis1','link':'/promo/dis1'},{'image':'dis2','link':'/promo/dis2'},{'image':'dis3','link':'/promo/dis3'}]")));
		launch("13800138000", "123456");
		runAdService();
		serve(data -> data.getAsJsonObject("ads").add("6", JsonParser.parseString("[{'image':'dis3','link':'/promo/dis3'},{'image':'dis4','link':'/promo/dis4'},{'image':'dis5','link':'/promo/dis5'}]")));
		launch("13800138000", "123456");
		runAdService();
		assertTrue(stored(6).toString(), stored(6).contains("dis4_320"));
	}
}
