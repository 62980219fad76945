package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.RadioButton;

import com.quaretra.R;
import com.valrotec.db.DatabaseHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The settings download (extapimd5.php) and the log upload (abnormal.php), both run by the main tabs at start. */
public class AccountStartTest extends AppTest {


	@Test
	public void settingsDownloadFillsCommonAndContacts() throws Exception {
		Common.serviceTel = "";
		Common.iWeiShopName = "";
		Common.iCallbackNumberVer = 0;
		PhoneProviders.install();
		Activity main = launch("13800138000", "123456");
		String base = System.getProperty("quaretra.server");
		assertEquals("4000000000", Common.serviceTel);
		assertEquals("Shop", Common.iWeiShopName);
		assertEquals(base + "/shop/", Common.iWeiShopUrl);
		assertEquals(base + "/web/", Common.iOfficeWebUrl);
		assertEquals(base + "/qrcode/agent.png", Common.iQrcode);
		assertEquals(1, Common.iSubTitle);
		assertEquals(1, Common.iRechargSetting);
		assertEquals(base + "/appapi", Common.iTransitAddress);
		assertEquals(View.VISIBLE, main.findViewById(R.id.flay_weishop).getVisibility());
		assertEquals("Shop", ((RadioButton) main.findViewById(R.id.main_tab_weishop)).getText().toString());
		DatabaseHelper db = new DatabaseHelper(main, "msg_db", null, 1);
		Cursor share = db.getCursor(10);
		assertTrue(share.moveToFirst());
		assertEquals("Call anywhere for less: install the app from /web/", share.getString(share.getColumnIndex("string")));
		share.close();
		db.close();
		// the service numbers become one contact, "全国通专线", with both numbers
		Cursor phones = main.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.NUMBER},
				Phone.DISPLAY_NAME + "=?", new String[] {"全国通专线"}, Phone.NUMBER);
		assertEquals(2, phones.getCount());
		phones.moveToFirst();
		assertEquals("4000000001", phones.getString(0));
		phones.moveToNext();
		assertEquals("4000000002", phones.getString(0));
		phones.close();
		assertEquals(1, Common.iCallbackNumberVer);
	}

	@Test
	public void logFileIsUploadedThenDeleted() throws Exception {
		Activity main = launch("13800138000", "123456");
		boolean uploaded = false;
		for (String log : server.uploadedLogs()) uploaded |= log.contains("13800138000|Start(");
		assertTrue(String.valueOf(server.uploadedLogs()), uploaded);
		File file = new File(main.getFilesDir(), "test.txt");
		assertFalse(file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("|Start("));
	}
}
