package com.valrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaretra.R;
import com.valrotec.setting.TwoDimensionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The discover tab's links, the web pages, share, the more menu and the QR code. */
public class DiscoverTest extends AppTest {
	@Test
	public void discoverLinksOpenTheBrowserOnTheirAddress() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		main.findViewById(R.id.main_tab_dis).performClick();
		Activity dis = main.getLocalActivityManager().getActivity("dis_tab");
		List<String> shown = new ArrayList<String>();
		for (int id : new int[] {R.id.btn_bianmin, R.id.btn_meituan, R.id.btn_yingshi, R.id.btn_shijie, R.id.btn_goupiao,
				R.id.btn_yinyue, R.id.btn_mall, R.id.btn_news, R.id.btn_youxi, R.id.btn_baike}) {
			dis.findViewById(id).performClick();
			Intent asked = shadowOf(dis).getNextStartedActivity();
			Activity browser = Robolectric.buildActivity(com.ixronor.activity.BrowserActivity.class, asked).setup().get();
			assertEquals(asked.getStringExtra("url"), web(browser).getUrl());
			shown.add(web(browser).getUrl());
		}
		assertEquals(Arrays.asList("http://www.vsucai.cn/weixintools/index.html", "http://i.meituan.com/?city=foshan",
				"http://www.youku.com/", "http://www.qunar.com/?tab=hotel&ex_track=auto_4e0d874a",
				"http://h5.m.taobao.com/app/movie/pages/index/index.html?from=uc", "http://m.kugou.com/",
				"https://www.taobao.com/", "http://www.163.com/", "http://h5wap.sinaapp.com/games/",
				"http://qiqu.uc.cn/?uc_param_str=frpfvedncpssntnwbiprmi#!/index/index"), shown);
	}

	@Test
	public void webPagesLoadTheirAddresses() throws Exception {
		launch("13800138000", "123456");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), WeishopListActivity.class));
		list.findViewById(R.id.lay_suning).performClick();
		Activity shop = next();
		assertEquals("http://www.suning.com/", web(shop).getUrl());
		assertEquals(View.GONE, shop.findViewById(R.id.btn_back).getVisibility());

		Activity member = open(new Intent(RuntimeEnvironment.getApplication(), HuiYuanCenterActivity.class));
		assertEquals("http://127.0.0.1:" + server.port(), web(member).getUrl());
		Common.iWeiShopName = "Shop";
		Activity finds = open(new Intent(RuntimeEnvironment.getApplication(), FindsWebViewActivity.class));
		assertEquals("http://127.0.0.1:" + server.port() + "/", web(finds).getUrl());
		assertTrue(describe(finds).contains("Shop"));
	}

	@Test
	public void shareSendsTheServersShareText() throws Exception {
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		main.findViewById(R.id.main_tab_more).performClick();
		Activity more = main.getLocalActivityManager().getActivity("more_tab");
		more.findViewById(R.id.btn_share).performClick();
		Intent send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Call anywhere for less: install the app from /web/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void moreMenuShowsTheQrCodeFetchedAndSaved() throws Exception {
		launch("13800138000", "123456");
		Activity more = open(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		ListView other = (ListView) more.findViewById(R.id.more_list5);
		assertEquals(6, other.getAdapter().getCount());
		other.performItemClick(null, 5, 5);
		Activity qr = next();
		assertEquals(200, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.mImageView)).getDrawable()).getBitmap().getWidth());
		assertTrue(new File(Environment.getExternalStorageDirectory(), Common.iAgentId + ".jpg").length() > 0);

		server.stop(); // shown again from the saved file
		Activity again = open(new Intent(RuntimeEnvironment.getApplication(), TwoDimensionActivity.class));
		assertEquals(200, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.mImageView)).getDrawable()).getBitmap().getWidth());
		server = StubServer.start(server.port(), new File("stubs/server/data.json"));
	}

	@Test
	public void withoutQrCodeTheMenuHasNoEntryAndTheScreenCloses() throws Exception {
		launch("13800138000", "123456");
		Common.iQrcode = "0";
		Activity more = open(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
		assertEquals(5, ((ListView) more.findViewById(R.id.more_list5)).getAdapter().getCount());
		Activity qr = open(new Intent(RuntimeEnvironment.getApplication(), TwoDimensionActivity.class));
		assertTrue(qr.isFinishing());
		assertTrue(ShadowToast.getLatestToast() != null);
		Common.iQrcode = "agent.png"; // an address that is no URL: the screen closes too
		qr = open(new Intent(RuntimeEnvironment.getApplication(), TwoDimensionActivity.class));
		assertTrue(qr.isFinishing());
	}

	/** The web view a web screen shows (the X5 stand-in's or the platform's). */
	public static android.webkit.WebView web(Activity screen) {
		View v = screen.findViewById(R.id.webView1);
		return (android.webkit.WebView) (v instanceof android.webkit.WebView ? v : ((ViewGroup) v).getChildAt(0));
	}
}
