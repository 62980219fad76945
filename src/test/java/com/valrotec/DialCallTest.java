package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.quaretra.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Dial on the keypad, the callback request (act "call", or call.php through the Qcloud client), ring-back, call log. */
public class DialCallTest extends AppTest {
	private static final int[] KEYS = {R.id.popup_key_btn0, R.id.popup_key_btn1, R.id.popup_key_btn2, R.id.popup_key_btn3,
			R.id.popup_key_btn4, R.id.popup_key_btn5, R.id.popup_key_btn6, R.id.popup_key_btn7, R.id.popup_key_btn8,
			R.id.popup_key_btn9};
	private final List<MediaPlayer> players = new ArrayList<>();

	@Test
	public void callThroughCallbackRingsAndLogsTheCall() throws Exception {
		ActivityController<CallWaitActivity> call = dial(launch("13800138000", "123456"), "13912345678");
		View screen = callScreen();
		assertEquals(call.get().getString(R.string.cw_call_success), text(screen, R.id.cw_status_tip));
		assertEquals("13912345678", text(screen, R.id.cw_tv_number));
		MediaPlayer ring = players.get(0);
		assertEquals(R.raw.ring, shadowOf(ring).getSourceResId());
		assertTrue(shadowOf(ring).isReallyPlaying());

		screen.findViewById(R.id.cw_btn_voice).performClick(); // muted while waiting
		screen.findViewById(R.id.cw_btn_end).performClick();
		settle();
		assertTrue(call.get().isFinishing());
		assertFalse(shadowOf(ring).isReallyPlaying());
		call.pause().stop().destroy();
		ShadowContentResolver.InsertStatement row = shadowOf(call.get().getContentResolver()).getInsertStatements().get(0);
		assertEquals(CallLog.Calls.CONTENT_URI, row.getUri());
		assertEquals("13912345678", row.getContentValues().getAsString(CallLog.Calls.NUMBER));
		assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) row.getContentValues().getAsInteger(CallLog.Calls.TYPE));
		// a later call is no business of the closed screen: not muted by it
		shadowOf((TelephonyManager) call.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(((AudioManager) call.get().getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
	}

	@Test
	public void expiredAccountIsWarnedAndItsCallRefused() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13700137000", "111111");
		settle();
		assertEquals(main.getString(R.string.not_funds_msg3), tipShown(main.getString(R.string.not_funds_tip3)));

		ActivityController<CallWaitActivity> call = dial(main, "13912345678");
		assertEquals("account expired on 2020/01/31", ShadowToast.getTextOfLatestToast());
		assertTrue(call.get().isFinishing());
	}

	@Test
	public void emptyMainReplyFallsBackToQcloudCallPhp() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		String useUrl = Common.iUseUrl;
		mainServerDown();
		try {
			ActivityController<CallWaitActivity> call = dial(main, "02087654321");
			settle();
			assertTrue(server.requests().toString(), server.requests().contains("POST /appapi/call.php act=null"));
			assertEquals(call.get().getString(R.string.cw_call_success), text(callScreen(), R.id.cw_status_tip));
			call.pause().stop().destroy();
		} finally {
			Common.iUseUrl = useUrl;
			Common.iUseIpOrHost = "0";
		}
	}

	/** Types the number on the dial tab's keypad, presses call and opens the call screen the app asks for. */
	private ActivityController<CallWaitActivity> dial(android.app.Activity main, String number) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		DialActivity dial = (DialActivity) ((VIVOActivity) main).getLocalActivityManager().getActivity("dial_tab");
		for (char digit : number.toCharArray()) dial.findViewById(KEYS[digit - '0']).performClick();
		assertEquals(number, dial.numberTextView.getText().toString());
		main.findViewById(R.id.dialcall).performClick();
		settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallWaitActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CallWaitActivity> call = Robolectric.buildActivity(CallWaitActivity.class, intent).setup();
		settle();
		return call;
	}

	/** The call screen: with auto answer on (the default) the app shows it as a top window. */
	private static View callScreen() {
		Object windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		View screen = null;
		for (View v : ((ShadowWindowManagerImpl) windows).getViews()) {
			if (v.findViewById(R.id.cw_status_tip) != null) screen = v;
		}
		assertNotNull("no call screen shown", screen);
		return screen;
	}

	/** The message of the shown alert titled so, or null. */
	static String tipShown(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return String.valueOf(shadowOf((AlertDialog) d).getMessage());
		}
		return null;
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
