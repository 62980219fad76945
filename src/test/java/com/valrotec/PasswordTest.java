package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quaretra.R;
import com.valrotec.setting.ChangePasswordActivity;
import com.valrotec.setting.FindPasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password (act modipass, the server checks the old one) and recover it (act getpass, by SMS code). */
public class PasswordTest extends AppTest {
	@Test
	public void changePassword() throws Exception {
		Activity change = change("123456", "abc789", "abc789");
		assertTrue(change.isFinishing());
		assertEquals("password changed", ShadowToast.getTextOfLatestToast());
		assertEquals("abc789", Common.iPassword);
		// the server keeps it: the next start logs in with the new password
		Common.iCertification = "";
		assertEquals(VIVOActivity.class, launch("13800138000", "abc789").getClass());
		settle();
		assertFalse(Common.iCertification.isEmpty());
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		Activity change = change("000000", "abc789", "abc789");
		assertFalse(change.isFinishing());
		assertEquals("old password is wrong", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", Common.iPassword);
	}

	@Test
	public void differentNewPasswordsAreNotSent() throws Exception {
		Activity change = change("123456", "abc789", "abc780");
		assertFalse(change.isFinishing());
		assertEquals(change.getString(R.string.changepassword_7), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog()); // no progress shown: nothing was sent
	}

	@Test
	public void findPasswordBySmsCode() throws Exception {
		FindPasswordActivity find = (FindPasswordActivity) accountMenu(1);
		assertEquals("13800138000", ((EditText) find.findViewById(R.id.findpassword_edit1)).getText().toString());
		find.findViewById(R.id.findpasswod_code).performClick();
		settle();
		assertEquals("code sent to 13800138000", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.findpassword_edit2)).setText(server.sms("13800138000"));
		find.findViewById(R.id.title_btn4).performClick();
		settle();
		assertEquals(find.getString(R.string.findpassword_9) + "123456",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Fills the change-password screen and sends it. */
	private Activity change(String old, String pwd, String again) throws Exception {
		Activity change = accountMenu(0);
		assertEquals(ChangePasswordActivity.class, change.getClass());
		((EditText) change.findViewById(R.id.changepassword_edit1)).setText(old);
		((EditText) change.findViewById(R.id.changepassword_edit2)).setText(pwd);
		((EditText) change.findViewById(R.id.changepassword_edit3)).setText(again);
		ShadowAlertDialog.reset();
		assertTrue(change.findViewById(R.id.title_btn4).isShown()); // the only way to send
		change.findViewById(R.id.title_btn4).performClick();
		settle();
		return change;
	}

	/** From the launcher: dial tab, "me", account management, then the menu entry at the position. */
	static Activity accountMenu(int position) throws Exception {
		Activity me = me(launch("13800138000", "123456"));
		me.findViewById(R.id.me_Account_Management).performClick();
		pick(next(), position);
		return next();
	}

	/** Clicks the entry at the position of the account-management menu. */
	static void pick(Activity accounts, int position) {
		ListView menu = (ListView) accounts.findViewById(R.id.account_list1);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** The "me" screen, opened from the dial tab. */
	static Activity me(Activity main) throws Exception {
		((VIVOActivity) main).getLocalActivityManager().getActivity("dial_tab").findViewById(R.id.iv_pay).performClick();
		return next();
	}
}
