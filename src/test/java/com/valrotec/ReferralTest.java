package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quaretra.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Refer a friend: the referral text (getmsg type 8), act recom recorded by the server, then the invitation SMS. */
public class ReferralTest extends AppTest {
	@Test
	public void referFriendSendsInvitation() throws Exception {
		PasswordTest.me(launch("13800138000", "123456")).findViewById(R.id.me_recommend).performClick();
		Activity commend = next();
		assertEquals("Invite a friend: send them the link and both get a bonus.",
				((TextView) commend.findViewById(R.id.commend_msg)).getText().toString());
		commend.findViewById(R.id.title_btn4).performClick();
		Activity now = next();
		String invitation = ((EditText) now.findViewById(R.id.comend_now_edit2)).getText().toString();
		assertEquals("Call anywhere for less: install the app from /web/", invitation);
		((EditText) now.findViewById(R.id.comend_now_edit1)).setText("13512345678");
		now.findViewById(R.id.title_btn4).performClick();
		settle();
		assertEquals(Arrays.asList("13800138000>13512345678"), server.referrals());
		assertEquals(now.getString(R.string.commend_now_3), ShadowToast.getTextOfLatestToast());
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13512345678", sms.getDestinationAddress());
		assertEquals(invitation, sms.getText());

		// a second invitation, then leaving the screen: one receiver for the sent SMS, released with the screen
		now.findViewById(R.id.title_btn4).performClick();
		settle();
		Intent sent = new Intent("SENT_SMS_ACTION");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).size());
		((Instrumentation) ReflectionHelpers.getField(now, "mInstrumentation")).callActivityOnDestroy(now);
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sent).size());
	}
}
