package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.quaretra.R;
import com.valrotec.db.DatabaseHelper;
import com.valrotec.setting.AbountIntroActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpIntroActivity;
import com.valrotec.setting.NewFavourableActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The notice pop-up after log in (getmsg type 6) and the info pages (types 2, 4, 5, 7, 8), cached in msg_db. */
public class NoticeTest extends AppTest {

	private static String cached(Activity a, int type) {
		DatabaseHelper db = new DatabaseHelper(a, "msg_db", null, 1);
		Cursor c = db.getCursor(type);
		String text = c.moveToFirst() ? c.getString(c.getColumnIndex("string")) : null;
		c.close();
		db.close();
		return text;
	}

	/** Clicks a button of a screen and returns the info page it opens. */
	private static Activity page(Activity from, int button, Class<?> expected) throws Exception {
		from.findViewById(button).performClick();
		Activity page = next();
		assertEquals(expected, page.getClass());
		return page;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void noticePopsUpAfterLogin() throws Exception {
		Activity main = launch("13800138000", "123456");
		String notice = "Welcome! Service notice from the stand-in server.";
		boolean shown = false;
		for (Dialog d : ShadowDialog.getShownDialogs())
			shown |= d instanceof AlertDialog && notice.equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getMessage()));
		assertTrue("no pop-up with the notice", shown);
		assertEquals(notice, cached(main, 6));
	}

	@Test
	public void infoPagesShowServerText() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		main.findViewById(R.id.main_tab_more).performClick();
		Activity more = main.getLocalActivityManager().getActivity("more_tab");
		Activity tariff = page(more, R.id.btn_zifei, ChargeIntroActivity.class);
		assertEquals("Tariff: 0.10 per minute to any number.\nCards of 50 and 100 are on sale.", text(tariff, R.id.chargeintro_msg));
		assertEquals("Tariff: 0.10 per minute to any number.\\nCards of 50 and 100 are on sale.", cached(main, 2));
		assertEquals("Help: dial the number, wait for the callback, answer it.",
				text(page(more, R.id.btn_help, HelpIntroActivity.class), R.id.help_msg));
		assertEquals("New offer: a 100 card adds 90 days of validity.",
				text(page(more, R.id.btn_youhui, NewFavourableActivity.class), R.id.newfavourable_msg));
		Activity dial = main.getLocalActivityManager().getActivity("dial_tab");
		Activity me = page(dial, R.id.iv_pay, MeActivity.class);
		assertEquals("About: stand-in service for the callback app.",
				text(page(me, R.id.me_about, AbountIntroActivity.class), R.id.about_msg));
		assertEquals("Invite a friend: send them the link and both get a bonus.",
				text(page(me, R.id.me_recommend, CommendActivity.class), R.id.commend_msg));
		for (int type : new int[] {4, 5, 7, 8}) assertTrue("type " + type + " not cached", cached(main, type) != null);
	}

	@Test
	public void emptyReplyShowsCachedText() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		main.findViewById(R.id.main_tab_more).performClick();
		Activity more = main.getLocalActivityManager().getActivity("more_tab");
		page(more, R.id.btn_help, HelpIntroActivity.class).finish();
		// the same server, now without notices: getmsg answers "1|"
		serve(data -> data.remove("notices"));
		assertEquals("Help: dial the number, wait for the callback, answer it.",
				text(page(more, R.id.btn_help, HelpIntroActivity.class), R.id.help_msg));
		assertEquals("Help: dial the number, wait for the callback, answer it.", cached(main, 4));
	}
}
