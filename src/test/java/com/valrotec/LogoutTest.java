package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.quaretra.R;
import com.valrotec.setting.BangDingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log out clears the user and opens the bind screen, from the account menu, the "me" tab and the profile. */
public class LogoutTest extends AppTest {
	@Test
	public void logoutFromAccountManager() throws Exception {
		Activity main = launch("13800138000", "123456");
		Activity dial = ((VIVOActivity) main).getLocalActivityManager().getActivity("dial_tab");
		PasswordTest.me(main).findViewById(R.id.me_Account_Management).performClick();
		Activity accounts = next();
		PasswordTest.pick(accounts, 2);
		Activity bind = next();
		shadowOf(Looper.getMainLooper()).idle(); // the "finish" broadcast closes the other screens
		assertTrue(dial.isFinishing());
		assertTrue(accounts.isFinishing());
		assertBound(bind);
	}

	@Test
	public void logoutFromMyself() throws Exception {
		Activity me = ProfileTest.myself(launch("13800138000", "123456"));
		me.findViewById(R.id.btn_logout).performClick();
		confirm();
		assertTrue(me.isFinishing());
		assertBound(next());
	}

	@Test
	public void logoutFromProfile() throws Exception {
		ProfileTest.myself(launch("13800138000", "123456")).findViewById(R.id.btn_user_info).performClick();
		Activity info = next();
		info.findViewById(R.id.btn_logout).performClick();
		confirm();
		assertTrue(info.isFinishing());
		assertBound(next());
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bind screen is up, empty, and the user (nickname too) is gone from Common and from the saved settings. */
	private static void assertBound(Activity bind) {
		assertEquals(BangDingActivity.class, bind.getClass());
		assertFalse(bind.isFinishing());
		assertEquals("", ((EditText) bind.findViewById(R.id.bangding_edit1)).getText().toString());
		assertEquals("", Common.iMyPhoneNumber);
		assertEquals("", Common.iPassword);
		assertEquals("0", Common.iVerification);
		Common.getUserInfo(bind);
		assertEquals("", Common.iMyPhoneNumber);
		assertEquals("", Common.iPassword);
		assertEquals("the next user sees no old nickname", "", Common.iNickName);
	}
}
