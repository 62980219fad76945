package com.valreno.activity;

import static com.ixronor.activity.MallV3Test.host;
import static com.ixronor.activity.MallV3Test.module;
import static com.ixronor.activity.MallV3Test.shown;
import static com.ixronor.activity.MallV3Test.tap;
import static com.ixronor.activity.MallV3Test.tapItem;
import static com.ixronor.activity.MallV3Test.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.MallV3Test;
import com.ixronor.activity.ModuleActivity;
import com.ixronor.fragment.browserFragment;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.quaretra.R;
import com.valrotec.AppTest;
import com.valrotec.Common;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video pages (sites from the stand-in server's "video" data) as the module host shows and opens them. */
public class VideoTest extends AppTest {

	/** The browser opened for a video site, as the video pages open it. */
	private static void opensTheSiteInTheBrowser(Activity browser, int video) {
		assertEquals(BrowserActivity.class, browser.getClass());
		Intent sent = browser.getIntent();
		assertEquals(Common.server("http://x/mall/video/" + video + "/"), sent.getStringExtra("url"));
		assertEquals(".*/mall/video/" + video + "/play/.*", sent.getStringExtra("regex"));
		assertEquals(video, sent.getIntExtra("video_id", 0));
	}

	/** The site grid of a type page whose group is that category (VideoPageTypeFragment), its first site tapped. */
	private static void tapFirstOf(View page, String category) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) page.findViewWithTag(category);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		settle();
	}

	@Test
	public void sitesWithBannersAndRollTextOpenTheBrowser() throws Exception {
		ModuleActivity host = host();
		module(host, "Video sites");
		String screen = shown(host.findViewById(R.id.video_gridview).getRootView());
		assertTrue(screen, screen.contains("Movie site") && screen.contains("Series site") && screen.contains("News site"));
		assertTrue(screen, screen.contains("New series every Friday"));
		assertEquals(2, ((AbSlidingPlayView) host.findViewById(R.id.video_playview)).getViewPager().getAdapter().getCount());
		tapItem(host.getWindow().getDecorView(), R.id.video_gridview, 0);
		opensTheSiteInTheBrowser(next(), 1);
	}

	@Test
	public void sitesByTypeGroupedWithEachTypesBanner() throws Exception {
		ModuleActivity host = host();
		module(host, "Videos");
		RadioGroup types = (RadioGroup) host.findViewById(R.id.video_type_rg);
		String tabs = shown(types);
		assertTrue(tabs, tabs.contains("VIP sites") && tabs.contains("Free sites"));
		assertTrue("the type tabs share the screen's width", types.getChildAt(0).getLayoutParams().width > 0);
		View page = host.findViewById(R.id.videopage_ad_view).getRootView();
		String screen = shown(page);
		assertTrue(screen, screen.contains("Movies") && screen.contains("Series") && !screen.contains("News site"));
		assertEquals(1, ((AbSlidingPlayView) host.findViewById(R.id.videopage_ad_view)).getViewPager().getAdapter().getCount());
		tapFirstOf(page, "Series");
		opensTheSiteInTheBrowser(next(), 2);

		types.getChildAt(1).performClick();
		settle();
		assertTrue(shown(page), shown(page).contains("News site"));
		assertEquals("the type's banner position holds no ads", "no ads at position 32", toast());
	}

	@Test
	public void theVideoScreensTheModulesOpen() throws Exception {
		ModuleActivity host = host();
		module(host, "Video list");
		Activity list = next();
		assertEquals(videoPageActivity.class, list.getClass());
		assertTrue(describe(list), describe(list).contains("Series site") && describe(list).contains("New series every Friday"));
		tapItem(list.getWindow().getDecorView(), R.id.video_gridview, 1);
		opensTheSiteInTheBrowser(next(), 2);
		tap(list.getWindow().getDecorView(), R.id.btn_back);
		assertTrue(list.isFinishing());

		module(host, "Video types");
		Activity typed = next();
		assertEquals(newVideoPageActivity.class, typed.getClass());
		assertTrue(describe(typed), describe(typed).contains("VIP sites") && describe(typed).contains("Movie site"));
		tapFirstOf(typed.getWindow().getDecorView(), "Movies");
		opensTheSiteInTheBrowser(next(), 1);
	}

	@Test
	public void theModulesWebPage() throws Exception {
		ModuleActivity host = host();
		module(host, "News");
		WebView web = (WebView) ((ViewGroup) host.findViewById(R.id.webView1)).getChildAt(0);
		assertEquals(Common.server("http://x/video/site/3"), shadowOf(web).getLastLoadedUrl());
	}

	/** The video types screen the system recreated shows its sites again. */
	@Test
	public void typesScreenAfterRecreation() throws Exception {
		module(host(), "Video types");
		ActivityController<? extends Activity> typed = MallV3Test.recreated();
		View page = MallV3Test.pageOf(typed.get(), R.id.video_type_vp, 0);
		assertTrue(shown(page), shown(page).contains("Movies") && shown(page).contains("Series"));
		tapFirstOf(page, "Series");
		opensTheSiteInTheBrowser(next(), 2);
	}

	/** With no video types on the server the types screen opens without tabs. */
	@Test
	public void noVideoTypes() throws Exception {
		serve(data -> data.getAsJsonObject("video").add("types", new JsonArray()));
		module(host(), "Video types");
		Activity typed = next();
		assertEquals(0, ((RadioGroup) typed.findViewById(R.id.video_type_rg)).getChildCount());
	}

	/** The module's web page gets the user's details, a site it leads to gets none; a pay link with no app for it keeps the page. */
	@Test
	public void theModulesWebPageAndWhereItLeads() throws Exception {
		ModuleActivity host = host();
		module(host, "News");
		WebView web = (WebView) ((ViewGroup) host.findViewById(R.id.webView1)).getChildAt(0);
		browserFragment.WebViewJSInterface js = (browserFragment.WebViewJSInterface) shadowOf(web).getJavascriptInterface("WebViewJSInterface");
		assertTrue(js.getUserInfo(), js.getUserInfo().endsWith(":13800138000"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://elsewhere.invalid/");
		assertEquals("", js.getUserInfo());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
	}

	/** The user leaves the module host while the video pages' requests are out: nothing is shown or fails once it is gone. */
	@Test
	public void leavingWhileTheVideoPagesLoad() throws Exception {
		ActivityController<ModuleActivity> host = MallV3Test.hostController();
		module(host.get(), "Videos");
		((RadioGroup) host.get().findViewById(R.id.video_type_rg)).getChildAt(1).performClick(); // its banner position holds no ads
		for (View v : host.get().findViewById(R.id.main_radio).getTouchables()) {
			if ("Video sites".equals(((RadioButton) v).getText().toString())) v.performClick();
		}
		host.get().getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(1000);
		host.pause().stop().destroy();
		settle();
		assertEquals("null", toast());
	}
}
