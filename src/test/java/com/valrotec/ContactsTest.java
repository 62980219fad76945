package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaretra.R;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The contacts tab, contact search, contact and call-log details, the call log lists, deleting. */
public class ContactsTest extends AppTest {
	private Context app;

	/** A phone with two contacts, calls with both, and a call from a number not in the contacts. */
	@Before
	public void phone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		PhoneProviders.install();
		MobileUtil.batchAddContact(app, new String[] { "13912345678" }, "张三");
		MobileUtil.batchAddContact(app, new String[] { "13687654321" }, "李四");
		long now = System.currentTimeMillis();
		call("13912345678", "张三", CallLog.Calls.OUTGOING_TYPE, 65, now - 7200000);
		call("13912345678", "张三", CallLog.Calls.INCOMING_TYPE, 30, now - 3600000);
		call("13687654321", "李四", CallLog.Calls.MISSED_TYPE, 0, now - 1800000);
		call("02088886666", null, CallLog.Calls.INCOMING_TYPE, 12, now - 600000);
		Common.iCallName = "";
		Common.iCallNumber = "";
	}

	@Test
	public void contactsTabListsOpensDetailAndDeletes() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		Activity tab = tab(main, R.id.main_tab_txl, "mtxl_tab");
		ListView list = (ListView) tab.findViewById(R.id.contactsView);
		String rows = String.join("|", rows(list));
		assertTrue(rows, rows.contains("李四 13687654321") && rows.contains("张三 13912345678"));

		click(list, "李四");
		Activity detail = next();
		assertEquals(ContactDetail.class, detail.getClass());
		String shown = describe(detail);
		assertTrue(shown, shown.contains("李四") && shown.contains("13687654321") && shown.contains(text(R.string.calllog_call_wjt)));
		assertFalse(shown, shown.contains(text(R.string.calllog_type_in)));

		detail.findViewById(R.id.contact_detail_sms_normal).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13687654321", sms.getDataString());

		detail.findViewById(R.id.contact_detail_del_button).performClick();
		confirm();
		assertTrue(detail.isFinishing());
		assertFalse(String.valueOf(contactNames()), contactNames().contains("李四"));
		assertTrue(contactNames().contains("张三"));
		// back on the main screen the tab reads the contacts again
		Instrumentation system = ReflectionHelpers.getField(main, "mInstrumentation");
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		settle();
		rows = String.join("|", rows(list));
		assertFalse(rows, rows.contains("李四"));
		assertTrue(rows, rows.contains("张三 13912345678"));
	}

	@Test
	public void searchByNamePinyinAndNumber() throws Exception {
		Activity tab = tab((VIVOActivity) launch("13800138000", "123456"), R.id.main_tab_txl, "mtxl_tab");
		tab.findViewById(R.id.ev_search).performClick();
		Activity search = next();
		assertEquals(ContactSearchActivity.class, search.getClass());
		EditText box = (EditText) search.findViewById(R.id.ev_search);
		ListView list = (ListView) search.findViewById(R.id.contactsView);

		box.setText("zhang");
		assertEquals(List.of("张三 13912345678"), rows(list));
		box.setText("LiSi");
		assertEquals(List.of("李四 13687654321"), rows(list));
		box.setText("8765");
		assertEquals(List.of("李四 13687654321"), rows(list));
		box.setText("王五");
		assertEquals(List.of(), rows(list));

		box.setText("三");
		click(list, "张三");
		Activity detail = next();
		assertEquals(ContactDetail.class, detail.getClass());
		String shown = describe(detail);
		assertTrue(shown, shown.contains("张三") && shown.contains("13912345678") && shown.contains(text(R.string.calllog_type_out)));
	}

	@Test
	public void dialTabCallLogT9DetailAndDelete() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		DialActivity dial = (DialActivity) main.getLocalActivityManager().getActivity("dial_tab");
		ListView list = (ListView) dial.findViewById(R.id.lv_diallog);
		assertRows(List.of("02088886666 02088886666", "李四 13687654321", "张三(1) 13912345678"), list);

		// T9: 5474 is l-i-s-i on the keypad
		((EditText) dial.findViewById(R.id.latest_sd_text)).setText("5474");
		assertEquals(List.of("李四 13687654321"), rows(list));
		((EditText) dial.findViewById(R.id.latest_sd_text)).setText("");

		// the row's detail button opens the call-log details of that number
		list.getAdapter().getView(2, null, list).findViewById(R.id.latest_btn_call).performClick();
		Activity detail = next();
		assertEquals(CallLogDetail.class, detail.getClass());
		String shown = describe(detail);
		assertTrue(shown, shown.contains("张三") && shown.contains("13912345678")
				&& shown.contains(text(R.string.calllog_type_out)) && shown.contains("65" + text(R.string.calllogdetail_sec)));
		detail.findViewById(R.id.contact_detail_sms_normal).performClick();
		assertEquals("smsto:13912345678", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.btn_clear_calllog).performClick();
		confirm();
		assertEquals(0, ((ListView) detail.findViewById(R.id.calllogdetail_list)).getAdapter().getCount());
		assertEquals(List.of("02088886666", "13687654321"), calls());

		// long press on a row: delete that number's calls (PhoneUtilsFunction)
		dial.onContextItemSelected(menuItem(1, list, 1));
		assertEquals(List.of("02088886666"), calls());
		assertEquals(text(R.string.callLog_delete_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void latestCallsOpenDetailThatDeletesTheContact() throws Exception {
		Activity latest = open(new Intent(app, LatestActivity.class));
		ListView list = (ListView) latest.findViewById(android.R.id.list);
		assertRows(List.of("02088886666 02088886666", "李四 13687654321", "张三 13912345678"), list);

		// a number with no contact: no name, and delete finds no contact
		click(list, "02088886666");
		Activity stranger = next();
		assertTrue(describe(stranger), describe(stranger).contains("02088886666"));
		stranger.findViewById(R.id.contact_detail_del_button).performClick();
		confirm();
		assertEquals(text(R.string.contact_detail_del_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(stranger.isFinishing());

		click(list, "李四");
		Activity detail = next();
		assertEquals(CallLogDetail.class, detail.getClass());
		assertTrue(describe(detail), describe(detail).contains("李四"));
		detail.findViewById(R.id.contact_detail_del_button).performClick();
		confirm();
		assertTrue(detail.isFinishing());
		assertEquals(List.of("张三"), contactNames());

		// delete all calls from the list's long-press menu
		((LatestActivity) latest).onContextItemSelected(menuItem(2, list, 0));
		confirm();
		assertEquals(List.of(), calls());
		assertEquals(List.of(), rows(list));
	}

	@Test
	public void dialTabDeleteFromSearchResultDeletesThatNumbersCalls() throws Exception {
		DialActivity dial = (DialActivity) ((VIVOActivity) launch("13800138000", "123456")).getLocalActivityManager().getActivity("dial_tab");
		ListView list = (ListView) dial.findViewById(R.id.lv_diallog);
		((EditText) dial.findViewById(R.id.latest_sd_text)).setText("5474");
		dial.onContextItemSelected(menuItem(1, list, 0));
		assertEquals(List.of("02088886666", "13912345678"), calls());
	}

	private void call(String number, String name, int type, int duration, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DURATION, duration);
		values.put(CallLog.Calls.DATE, date);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	private String text(int id) {
		return app.getString(id);
	}

	/** Numbers in the phone's call log. */
	private List<String> calls() {
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.NUMBER },
				null, null, CallLog.Calls.NUMBER + " ASC")) {
			while (c.moveToNext()) if (!out.contains(c.getString(0))) out.add(c.getString(0));
		}
		return out;
	}

	/** Names of the phone's contacts other than the service line. */
	private List<String> contactNames() {
		List<String> out = new ArrayList<>();
		for (KaguPhones p : MobileUtil.getAllContacts(app)) {
			if (!p.getDisplayName().equals("全国通专线") && !out.contains(p.getDisplayName())) out.add(p.getDisplayName());
		}
		return out;
	}

	/** Switches the main screen to a tab as its radio button does, and lets the tab load. */
	private static Activity tab(VIVOActivity main, int button, String tag) throws Exception {
		((RadioButton) main.findViewById(button)).performClick();
		settle();
		return main.getLocalActivityManager().getActivity(tag);
	}

	/** The texts of each row of a list, as its adapter shows them. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			out.add(row.toString().trim());
		}
		return out;
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Each row starts with the expected texts (call-log rows end with the call's time). */
	private static void assertRows(List<String> expected, ListView list) {
		List<String> rows = rows(list);
		assertEquals(rows.toString(), expected.size(), rows.size());
		for (int i = 0; i < rows.size(); i++) assertTrue(rows.toString(), rows.get(i).startsWith(expected.get(i)));
	}

	/** Taps the first row showing the text. */
	private static void click(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}

	/** Answers OK to the confirmation dialog shown last. */
	private static void confirm() throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The long-press menu's item for a row, as the system hands it to onContextItemSelected. */
	private static RoboMenuItem menuItem(int id, ListView list, int position) {
		return new RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list.getAdapter().getView(position, null, list), position, position);
			}
		};
	}
}
