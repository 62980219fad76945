package com.valrotec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.quaretra.R;
import com.valrotec.utils.MD5;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

/** Balance and valid date on the dial tab, the more tab, MeActivity and BalanceActivity; the tips; online users. */
public class BalanceTest extends AppTest {

	@Test
	public void balanceScreensShowServerBalanceAndValidDate() throws Exception {
		otherPhoneQueriesBalance("13700137000");
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		Activity dial = main.getLocalActivityManager().getActivity("dial_tab");
		assertEquals("25.50元", text(dial, R.id.tv_balance));
		assertEquals(main.getString(R.string.network_connected) + "(2)", text(dial, R.id.tv_isonline));

		main.findViewById(R.id.main_tab_more).performClick();
		settle();
		Activity myself = main.getLocalActivityManager().getActivity("more_tab");
		assertEquals(MySelfActivity.class, myself.getClass());
		assertEquals("25.50元", text(myself, R.id.tv_balance));
		assertEquals(main.getString(R.string.deadline) + "2030/12/31", text(myself, R.id.tv_valide_date));

		Activity me = openMe(dial);
		assertEquals("25.50元", text(me, R.id.me_tv_balance));
		Activity balance = openBalance(me);
		assertEquals("the account the login returned", "800001", text(balance, R.id.balance_textVew1));
		assertEquals("25.50元", text(balance, R.id.balance_textVew3));
		assertEquals("2030/12/31", text(balance, R.id.balance_textVew4));
	}

	@Test
	public void balanceBelowHalfYuanShowsTheLowFundsTip() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13600136000", "222222");
		assertEquals("0.30元", text(main.getLocalActivityManager().getActivity("dial_tab"), R.id.tv_balance));
		assertEquals(main.getString(R.string.not_funds_msg1), DialCallTest.tipShown(main.getString(R.string.not_funds_tip1)));
	}

	@Test
	public void emptyMainReplyFallsBackToQcloudBalancePhp() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		String useUrl = Common.iUseUrl;
		mainServerDown();
		try {
			Activity me = openMe(main.getLocalActivityManager().getActivity("dial_tab"));
			assertEquals("25.50元", text(me, R.id.me_tv_balance));
			assertEquals("2030/12/31", text(openBalance(me), R.id.balance_textVew4));
			assertEquals("both screens asked through QcloudRequstTask", 2,
					Collections.frequency(server.requests(), "POST /appapi/balance.php act=null"));
		} finally {
			Common.iUseUrl = useUrl;
			Common.iUseIpOrHost = "0";
		}
	}

	/** The dial tab's account button opens MeActivity. */
	private static Activity openMe(Activity dial) throws Exception {
		dial.findViewById(R.id.iv_pay).performClick();
		Activity me = next();
		assertEquals(MeActivity.class, me.getClass());
		settle();
		return me;
	}

	private static Activity openBalance(Activity me) throws Exception {
		me.findViewById(R.id.me_balance_inquiry).performClick();
		Activity balance = next();
		assertEquals(BalanceActivity.class, balance.getClass());
		settle();
		return balance;
	}

	/** Another user's phone asks the server for its balance, so the server counts it online. */
	private void otherPhoneQueriesBalance(String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/appapi/proxy.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("act=balance&mobile=" + mobile + "&softid=" + Common.iAgentId + "&md5="
					+ MD5.getMD5(mobile + Common.iAgentId + "ysw")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
