package com.valreno.activity;

import static com.ixronor.activity.MallV3Test.host;
import static com.ixronor.activity.MallV3Test.module;
import static com.ixronor.activity.MallV3Test.shown;
import static com.ixronor.activity.MallV3Test.tap;
import static com.ixronor.activity.MallV3Test.tapItem;
import static com.ixronor.activity.MallV3Test.tapText;
import static com.ixronor.activity.MallV3Test.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.ModuleActivity;
import com.quaretra.R;
import com.valrotec.AppTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Charge with video membership cards or data plans, opened from the module host; the pay page is the server's. */
public class ChargeTest extends AppTest {

	private static ChargeBalanceActivity charge(String module) throws Exception {
		module(host(), module);
		return (ChargeBalanceActivity) next();
	}

	/** Taps package i, confirms, and returns what the pay page the browser opens answers. */
	private static String buy(Activity charge, int i) throws Exception {
		tapItem(charge.getWindow().getDecorView(), R.id.balance_packages_lv, i);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_yes_btn);
		Activity browser = next();
		assertEquals(BrowserActivity.class, browser.getClass());
		try (InputStream in = new URL(browser.getIntent().getStringExtra("url")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void videoCardsThenThePayPageAnswersUnpaid() throws Exception {
		ChargeBalanceActivity charge = charge("VIP cards");
		String screen = describe(charge);
		assertTrue(screen, screen.contains("Movie site") && screen.contains("Series site") && screen.contains("VIP cards arrive by SMS"));
		assertTrue(screen, screen.contains("Movie site 1 month") && screen.contains("15.00") && !screen.contains("Series site 1 month"));
		RadioGroup sites = (RadioGroup) charge.findViewById(R.id.balance_packages_rg);
		assertTrue("the site tabs share the screen's width", sites.getChildAt(0).getLayoutParams().width > 0);

		tapItem(charge.getWindow().getDecorView(), R.id.balance_packages_lv, 0);
		assertEquals(charge.getString(R.string.bangding_7), toast());
		((EditText) charge.findViewById(R.id.shipin_mobile)).setText("13800138000");
		String page = buy(charge, 1);
		assertTrue(page, page.contains("Movie site 3 months for 13800138000, 60.00 to pay") && page.contains("Not paid"));

		tapText(sites, "Series site");
		assertTrue(shown(charge.findViewById(R.id.balance_packages_lv)).contains("Series site 1 month"));
	}

	@Test
	public void dataPlansForTheNumbersCarrier() throws Exception {
		ChargeBalanceActivity charge = charge("Data plans");
		String screen = describe(charge);
		assertTrue(screen, screen.contains("100M") && screen.contains("1G") && screen.contains("enter the number to top up"));
		assertTrue(screen, screen.contains("Data plans for China Mobile and China Unicom numbers"));
		EditText number = (EditText) charge.findViewById(R.id.liuliang_mobile);

		number.setText("12345678901");
		settle();
		assertTrue(describe(charge), describe(charge).contains("12345678901 can't be topped up here"));
		tapItem(charge.getWindow().getDecorView(), R.id.balance_packages_lv, 0);
		assertEquals("a number no carrier serves is refused", charge.getString(R.string.bangding_7), toast());

		number.setText("13800138000");
		settle();
		screen = describe(charge);
		assertTrue(screen, screen.contains("China Mobile") && screen.contains("13800138000 can be topped up") && screen.contains("100M Nationwide"));
		assertEquals(View.VISIBLE, charge.findViewById(R.id.balance_packages_lv).getVisibility());
		String page = buy(charge, 0);
		assertTrue(page, page.contains("100M data for 13800138000, 10.00 to pay") && page.contains("Not paid"));
	}

	/** With no cards and no data plans on the server both screens open, and the data plans one still tells about the number. */
	@Test
	public void noCardsAndNoDataPlans() throws Exception {
		serve(data -> {
			data.getAsJsonObject("video").add("cards", new JsonArray());
			data.getAsJsonObject("video").getAsJsonObject("flowrate").add("plans", new JsonArray());
		});
		ModuleActivity host = host();
		module(host, "VIP cards");
		Activity cards = next();
		assertTrue(describe(cards), describe(cards).contains("VIP cards arrive by SMS"));

		module(host, "Data plans");
		Activity plans = next();
		assertTrue(describe(plans), describe(plans).contains("enter the number to top up"));
		((EditText) plans.findViewById(R.id.liuliang_mobile)).setText("13800138000");
		settle();
		assertTrue(describe(plans), describe(plans).contains("China Mobile") && describe(plans).contains("13800138000 can be topped up"));
	}
}
