package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.quaretra.R;
import com.valrotec.floatwindow.FloatWindowService;
import com.valrotec.floatwindow.VivoFloatWindow;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.utils.PreferencesWrapper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The call settings, saved through Common.saveUserInfo; the desktop float window; the auto-answer choice. */
public class CallSettingTest extends AppTest {

	@Test
	public void choicesAreSavedAndTheFloatWindowFollows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Common.iDesktopFloat = 1;
		Common.iShowOrHidePhone = 0;
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		((RadioButton) main.findViewById(R.id.main_tab_more)).performClick();
		settle();
		main.getLocalActivityManager().getActivity("more_tab").findViewById(R.id.btn_call_setting).performClick();
		Activity settings = next();
		assertEquals(CallSettingActivity.class, settings.getClass());
		CheckBox desktopFloat = (CheckBox) settings.findViewById(R.id.ck_zhuomian);
		CheckBox autoAnswer = (CheckBox) settings.findViewById(R.id.ck_zidong);
		assertFalse(desktopFloat.isChecked());
		assertTrue(autoAnswer.isChecked());

		// float window on: the service is asked for, and once running it shows VivoFloatWindow
		shadowOf(app).clearStartedServices();
		desktopFloat.performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), start.getComponent().getClassName());
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, start).create()
				.startCommand(0, 1);
		assertEquals(1, floatWindows(app).size());

		// hide my number, auto answer off
		((CheckBox) settings.findViewById(R.id.ck_xianhao)).performClick();
		autoAnswer.performClick();
		assertFalse(new PreferencesWrapper(app).getPreferenceBooleanValue("autoanswer"));

		// saved: read back from the user info, and a new settings screen shows them
		Common.iDesktopFloat = 1;
		Common.iShowOrHidePhone = 0;
		Common.getUserInfo(app);
		assertEquals(0, Common.iDesktopFloat);
		assertEquals(1, Common.iShowOrHidePhone);
		Activity again = open(new Intent(app, CallSettingActivity.class));
		assertTrue(((CheckBox) again.findViewById(R.id.ck_zhuomian)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.ck_xianhao)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.ck_zidong)).isChecked());

		// float window off: the service is stopped and the window goes
		((CheckBox) again.findViewById(R.id.ck_zhuomian)).performClick();
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(0, floatWindows(app).size());
		Common.getUserInfo(app);
		assertEquals(1, Common.iDesktopFloat);
	}

	private static List<View> floatWindows(Context app) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(v -> v instanceof VivoFloatWindow).toList();
	}
}
