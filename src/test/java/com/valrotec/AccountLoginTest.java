package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrotec.setting.BangDingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main tabs log in with the bound number (act login) and keep the certificate; a refused login goes back to binding. */
public class AccountLoginTest extends AppTest {


	@Test
	public void loginGetsCertificate() throws Exception {
		Common.iCertification = "";
		Activity main = launch("13800138000", "123456");
		assertEquals(VIVOActivity.class, main.getClass());
		assertTrue(Common.iCertification, Common.iCertification.matches("[0-9A-F]{16}"));
		assertEquals("1", Common.iVerification);
		assertEquals(Common.iCertification, main.getSharedPreferences("user_info", 0).getString("certification", ""));
		assertFalse(main.isFinishing());
	}

	@Test
	public void wrongPasswordOpensBindScreenAgain() throws Exception {
		Common.iCertification = "";
		Activity main = launch("13800138000", "999999");
		assertEquals(BangDingActivity.class, next().getClass());
		assertTrue(main.isFinishing());
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", Common.iCertification);
	}
}
