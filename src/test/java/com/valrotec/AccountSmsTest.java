package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.quaretra.R;
import com.valrotec.setting.BangDingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A newly bound number is verified by SMS (a code from the server) before the main tabs log in. */
public class AccountSmsTest extends AppTest {


	/** A new user binds 13900139000 on the bind screen; the main tabs send the unverified number to the SMS screen. */
	private Activity smsScreen() throws Exception {
		Common.iMyPhoneNumber = "";
		Common.iVerification = "0";
		Activity bind = launch(null, null);
		assertEquals(BangDingActivity.class, bind.getClass());
		((EditText) bind.findViewById(R.id.bangding_edit1)).setText("13900139000");
		((EditText) bind.findViewById(R.id.bangding_edit2)).setText("654321");
		bind.findViewById(R.id.btn_bangding_submit).performClick();
		Activity main = next();
		assertTrue(main.isFinishing());
		Activity sms = next();
		assertEquals(SMSVerificationActivity.class, sms.getClass());
		sms.findViewById(R.id.btn_get_code).performClick();
		settle();
		assertTrue("the server sent no code", server.sms("13900139000").matches("[0-9]{6}"));
		assertFalse(sms.findViewById(R.id.btn_get_code).isClickable());
		return sms;
	}

	private void submit(Activity sms, String code) throws Exception {
		((EditText) sms.findViewById(R.id.ed_code)).setText(code);
		sms.findViewById(R.id.btn_submit).performClick();
		settle();
	}

	@Test
	public void codeFromServerVerifiesNumber() throws Exception {
		Activity sms = smsScreen();
		submit(sms, server.sms("13900139000"));
		assertEquals("1", Common.iVerification);
		assertTrue(sms.isFinishing());
		Common.iCertification = "";
		Activity main = next();
		assertEquals(VIVOActivity.class, main.getClass());
		assertFalse(main.isFinishing());
		assertTrue(Common.iCertification, Common.iCertification.matches("[0-9A-F]{16}"));
		assertEquals("1", Common.iVerification);
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		Activity sms = smsScreen();
		String code = server.sms("13900139000");
		submit(sms, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
		assertEquals("0", Common.iVerification);
		assertFalse(sms.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(code, server.sms("13900139000"));
	}
}
