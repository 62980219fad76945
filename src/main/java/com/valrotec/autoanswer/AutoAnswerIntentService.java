package com.valrotec.autoanswer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.reflect.Method;

/**
 * 自动接听：回拨电话响铃时由 CallWaitActivity 启动，电话仍在响铃就接听。
 * 先通过 ITelephony.answerRingingCall 接听，不可用时模拟耳机按键接听。
 */
public class AutoAnswerIntentService extends IntentService {

	private static final String TAG = "AutoAnswerIntentService";

	public AutoAnswerIntentService() {
		super("AutoAnswerIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
			return;
		}
		try {
			answerByTelephony(tm);
		} catch (Exception e) {
			Log.i(TAG, "answerRingingCall failed, use headset hook: " + e);
			answerByHeadsetHook();
		}
	}

	private void answerByTelephony(TelephonyManager tm) throws Exception {
		Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
		getITelephony.setAccessible(true);
		Object telephony = getITelephony.invoke(tm);
		if (telephony == null) {
			throw new IllegalStateException("no ITelephony");
		}
		Method answer = telephony.getClass().getMethod("answerRingingCall");
		answer.invoke(telephony);
	}

	private void answerByHeadsetHook() {
		Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
		down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(down, "android.permission.CALL_PRIVILEGED");

		Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
		up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(up, "android.permission.CALL_PRIVILEGED");
	}
}
