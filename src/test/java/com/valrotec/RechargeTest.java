package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaretra.R;
import com.valrotec.utils.MD5;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Recharge with a card, from the recharge tab to the balance screen. */
public class RechargeTest extends AppTest {
	private VIVOActivity main;

	/** Launches the bound user, opens the recharge tab and its "全国通充值卡" row (type 3). */
	private ChongZhiActivity cardScreen() throws Exception {
		main = (VIVOActivity) launch("13800138000", "123456");
		main.findViewById(R.id.main_tab_grsc).performClick();
		ListView list = (ListView) main.getLocalActivityManager().getActivity("mgrsc_tab").findViewById(R.id.chongzhi_list);
		list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
		return (ChongZhiActivity) next();
	}

	private static String submit(Activity screen, String target, String pin, String password) throws Exception {
		((EditText) screen.findViewById(R.id.czs1_tip1)).setText(target);
		((EditText) screen.findViewById(R.id.czs1_edit1)).setText(pin);
		((EditText) screen.findViewById(R.id.czs1_edit2)).setText(password);
		screen.findViewById(R.id.btn_submit).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The balance the balance screen shows (dial tab -> me -> balance inquiry). */
	private String balanceScreen() throws Exception {
		main.findViewById(R.id.main_tab_dial).performClick();
		main.getLocalActivityManager().getActivity("dial_tab").findViewById(R.id.iv_pay).performClick();
		next().findViewById(R.id.me_balance_inquiry).performClick();
		return ((TextView) next().findViewById(R.id.balance_textVew3)).getText().toString();
	}

	@Test
	public void cardRechargeRaisesShownBalance() throws Exception {
		ChongZhiActivity screen = cardScreen();
		assertEquals("充值成功", submit(screen, "13800138000", "1000000001", "111111"));
		assertTrue(Common.iCertification.length() > 0);
		assertEquals("75.50元", balanceScreen());
	}

	@Test
	public void emptyCardNumberIsNotSent() throws Exception {
		assertEquals("请输入充值卡卡号", submit(cardScreen(), "13800138000", "", "111111"));
	}

	@Test
	public void wrongCardPasswordIsRefused() throws Exception {
		assertEquals("wrong card password", submit(cardScreen(), "13800138000", "1000000001", "000000"));
	}

	/** The main server does not answer: the pay.php fallback tops up the number typed, not the user's own. */
	@Test
	public void fallbackTopsUpTheTypedNumber() throws Exception {
		ChongZhiActivity screen = cardScreen();
		mainServerDown();
		assertEquals("充值成功", submit(screen, "13900139000", "1000000002", "222222"));
		assertTrue(server.requests().toString(), server.requests().contains("POST /appapi/pay.php act=null"));
		assertEquals("100.00", serverBalance("13900139000"));
		assertEquals("25.50", serverBalance("13800138000"));
	}

	/** The balance the stand-in server holds for a number (act balance, as the app signs it). */
	private String serverBalance(String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/appapi/balance.php").openConnection();
		c.setDoOutput(true);
		String form = "act=balance&softid=6770&mobile=" + mobile + "&md5=" + MD5.getMD5(mobile + "6770ysw");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\|")[1];
		}
	}
}
