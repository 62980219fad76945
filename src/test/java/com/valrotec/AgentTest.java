package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretra.R;
import com.valrotec.http.HttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The reseller logs in from the "more" tab and tops a user up; the reseller info pages. */
public class AgentTest extends AppTest {
	private VIVOActivity main;

	/** Launches the bound user and logs in as a reseller from the "more" tab; returns the screen it reaches. */
	private Activity login(String name, String password) throws Exception {
		Common.iAgent_User_Name = "";
		Common.iAgent_Password = "";
		main = (VIVOActivity) launch("13800138000", "123456");
		main.findViewById(R.id.main_tab_more).performClick();
		main.getLocalActivityManager().getActivity("more_tab").findViewById(R.id.btn_agent_chongzhi).performClick();
		Activity screen = next();
		((EditText) screen.findViewById(R.id.setup_username)).setText(name);
		((EditText) screen.findViewById(R.id.setup_password)).setText(password);
		screen.findViewById(R.id.setup_apply).performClick();
		settle();
		return screen;
	}

	/** From the reseller screen to the top-up screen, whose card list arrives DES-encrypted. */
	private Activity chargeScreen() throws Exception {
		Activity info = login("agent01", "888888");
		assertTrue(info.isFinishing());
		info = next();
		assertEquals("Demo Reseller", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
		info.findViewById(R.id.btn_commission).performClick();
		return next();
	}

	/** Types the number, picks the face value at position and confirms the top-up. */
	private static void charge(Activity screen, String mobile, int position) throws Exception {
		GridView grid = (GridView) screen.findViewById(R.id.radio_group_container);
		((EditText) screen.findViewById(R.id.dialog_number)).setText(mobile);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.rd_btn).performClick();
		screen.findViewById(R.id.dialog_voice_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void resellerTopUpRaisesShownBalance() throws Exception {
		Activity screen = chargeScreen();
		GridView grid = (GridView) screen.findViewById(R.id.radio_group_container);
		assertEquals(2, grid.getAdapter().getCount());
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.rd_btn);
		assertEquals("50元", first.getText().toString());
		charge(screen, "13800138000", 0);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().contains("75.50"));

		main.findViewById(R.id.main_tab_dial).performClick();
		main.getLocalActivityManager().getActivity("dial_tab").findViewById(R.id.iv_pay).performClick();
		next().findViewById(R.id.me_balance_inquiry).performClick();
		assertEquals("75.50元", ((TextView) next().findViewById(R.id.balance_textVew3)).getText().toString());
	}

	@Test
	public void wrongResellerPasswordStaysOnLogin() throws Exception {
		Activity screen = login("agent01", "000000");
		assertEquals("wrong name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void topUpOfUnknownNumberShowsDecryptedReason() throws Exception {
		charge(chargeScreen(), "13011112222", 1);
		assertEquals("number 13011112222 is not registered", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resellerPagesShowJoiningSteps() throws Exception {
		Common.iAgentId = "6770";
		Activity agent = open(new Intent(RuntimeEnvironment.getApplication(), AgentActivity.class));
		ListView list = (ListView) agent.findViewById(R.id.agent_list);
		list.performItemClick(null, 2, 2);
		Activity detail = next();
		assertEquals("代理注册", ((TextView) detail.findViewById(R.id.app_title_center)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.agent_msg)).getText().toString().contains("软件编号：6770"));
	}

	@Test
	public void cardListThatCannotBeOpenedShowsTheFailure() throws Exception {
		serve(data -> data.getAsJsonObject("secrets").addProperty("desKey", "OTHERKEY")); // replies sealed with another key
		Activity screen = chargeScreen();
		assertEquals(0, ((GridView) screen.findViewById(R.id.radio_group_container)).getAdapter().getCount());
		assertEquals("\u951f\u65a4\u62f7\u53d6\u951f\u65a4\u62f7\u503c\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u606f\u5931\u951f\u65a4\u62f7!",
				ShadowToast.getTextOfLatestToast()); // the screen's card-list failure text
	}
}
