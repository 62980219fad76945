package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.WebDiscountMallFragment;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.quaretra.R;
import com.valrotec.AppTest;
import com.valrotec.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The module host (its modules from the stand-in server) and the v3 mall it shows, against the server's goods. */
public class MallV3Test extends AppTest {

	/** The test account's app started to its main tabs (which set up the mall's values), then the module host opened. */
	public static ModuleActivity host() throws Exception {
		CommonValues.TRADING_FRAME_TYPE = 1;
		Activity main = launch("13800138000", "123456");
		return (ModuleActivity) open(new Intent(main, ModuleActivity.class));
	}

	/** Taps the module tab with that title. */
	public static void module(Activity host, String title) throws Exception {
		for (View v : host.findViewById(R.id.main_radio).getTouchables()) {
			if (title.equals(((RadioButton) v).getText().toString())) v.performClick();
		}
		settle();
	}

	/** The texts shown under a view. */
	public static String shown(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		String out = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += shown(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	public static void tap(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		settle();
	}

	/** Taps item i of a list or grid. */
	public static void tapItem(View root, int id, int i) throws Exception {
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	/** Taps the text shown under root (the view it is on or the first clickable one around it). */
	public static void tapText(View root, String text) throws Exception {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.isClickable()) v = (View) v.getParent();
			v.performClick();
			settle();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
		}
	}

	public static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hostShowsTheServersModulesAndTheMallThenAnAreaAndADetail() throws Exception {
		ModuleActivity host = host();
		String screen = describe(host);
		assertTrue(screen, screen.contains("Mall") && screen.contains("Web mall") && screen.contains("Data plans"));
		assertTrue("the configuration is kept where the modules read it",
				host.getSharedPreferences("contacts", Context.MODE_PRIVATE).getString("moduleConfig", "").contains("V3DiscountMallFragment"));
		assertTrue(screen, screen.contains("Hot picks") && screen.contains("Tmall flash sale") && screen.contains("JD selection"));
		assertTrue(screen, screen.contains("Cotton T-shirt") && screen.contains("Running shoes") && !screen.contains("Rice cooker"));
		assertEquals(1, ((AbSlidingPlayView) host.findViewById(R.id.scroll_ad_playview)).getViewPager().getAdapter().getCount());

		tapText(host.getWindow().getDecorView(), "Tmall flash sale");
		Activity area = next();
		assertEquals(V3SpecialCommdityCategoryActivity.class, area.getClass());
		String tabs = shown(area.findViewById(R.id.id_tab_model_ll));
		assertTrue(tabs, tabs.contains("Clothing") && tabs.contains("Home") && tabs.contains("Food"));
		ViewPager pager = (ViewPager) area.findViewById(R.id.id_page_vp);
		View goods = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
		assertTrue(shown(goods), shown(goods).contains("Cotton T-shirt") && !shown(goods).contains("Phone charger"));
		assertEquals("each goods once", 1, MallTest.revisited(area, R.id.id_page_vp, 0).getAdapter().getCount());

		tapItem(host.getWindow().getDecorView(), R.id.youhui_commodity_lv, 1);
		Activity detail = next();
		screen = describe(detail);
		assertTrue(screen, screen.contains("Running shoes") && screen.contains("淘宝价：199.00") && screen.contains("券后价：149.00"));
	}

	@Test
	public void searchFromTheMall() throws Exception {
		ModuleActivity host = host();
		tap(host.getWindow().getDecorView(), R.id.mall_to_search);
		Activity history = next();
		assertEquals(V3SearchHistoryActivity.class, history.getClass());
		String hot = shown(history.findViewById(R.id.hotkey_container));
		assertTrue(hot, hot.contains("tea") && hot.contains("jacket"));
		((EditText) history.findViewById(R.id.search_one_bar_et)).setText("tea");
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		Activity search = next();
		assertEquals(V3CommditySearchActivity.class, search.getClass());
		assertTrue(describe(search), describe(search).contains("Green tea 500g") && !describe(search).contains("Coffee"));
		tapItem(search.getWindow().getDecorView(), R.id.search_commodity_lv, 0);
		assertTrue(describe(next()).contains("天猫价：88.00"));

		((EditText) search.findViewById(R.id.search_one_bar_et)).setText("o");
		tap(search.getWindow().getDecorView(), R.id.search_one_search_tv);
		tap(search.getWindow().getDecorView(), R.id.cate_order2); // 销量
		String sorted = shown(search.findViewById(R.id.search_commodity_lv));
		assertTrue(sorted, sorted.contains("Phone charger") && sorted.indexOf("Phone charger") < sorted.indexOf("Cotton T-shirt")
				&& !sorted.contains("Chocolate box"));
	}

	/** Redeem from a v3 detail, then the web mall's page opens the orders, where it is deleted. */
	@Test
	public void redeemThenTheWebMallOpensTheOrders() throws Exception {
		ModuleActivity host = host();
		tapItem(host.getWindow().getDecorView(), R.id.youhui_commodity_lv, 0);
		Activity detail = next();
		assertTrue(describe(detail), describe(detail).contains("天猫价：59.00"));
		tap(detail.getWindow().getDecorView(), R.id.commdity_detail_buy_tv);
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shown(confirm), shown(confirm).contains("20.00"));
		tap(confirm, R.id.alertdialog_layout_sure_btn);
		Activity coupon = next();
		assertEquals(TaobaoWebViewActivity.class, coupon.getClass());
		assertEquals(Common.server("http://x/mall/coupon/1"), shadowOf((WebView) coupon.findViewById(R.id.main_wv)).getLastLoadedUrl());

		module(host, "Web mall");
		ViewGroup modules = (ViewGroup) host.findViewById(R.id.fl_inner);
		WebView page = (WebView) ((ViewGroup) modules.getChildAt(modules.getChildCount() - 1)).getChildAt(0);
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		WebDiscountMallFragment.WebViewJSInterface js = (WebDiscountMallFragment.WebViewJSInterface) shadowOf(page).getJavascriptInterface("WebViewJSInterface");
		assertEquals("13800138000", js.SWebViewGetUserMobile());
		js.SWebViewTmallMainAreaOne("order");
		Activity orders = next();
		assertEquals(V3OrderHistoryActivity.class, orders.getClass());
		assertTrue(describe(orders), describe(orders).contains("Cotton T-shirt"));
		AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.order_history_slv);
		tap(list.getAdapter().getView(0, null, (ViewGroup) list), R.id.log_delete_iv);
		assertEquals("order deleted", toast());
		assertEquals(0, list.getAdapter().getCount());

		js.SWebViewTmallGoodDetail("{\"id\": 3, \"item_type\": 3}");
		assertTrue(describe(next()).contains("Rice cooker"));
		js.SWebViewTmallMainAreaTwo("ddq");
		assertEquals(DDQActivity.class, next().getClass());
	}

	@Test
	public void searchPagesOnAfterFailuresAndFromTheStartOfANewSearch() throws Exception {
		ModuleActivity host = host();
		tap(host.getWindow().getDecorView(), R.id.mall_to_search);
		Activity history = next();
		((EditText) history.findViewById(R.id.search_one_bar_et)).setText("o");
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		Activity search = next();
		View root = search.getWindow().getDecorView();
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.search_commodity_lv);
		server.stop();
		MallTest.pullUp(root);
		serve(data -> { });
		MallTest.pullUp(root);
		assertTrue(shown(list), shown(list).contains("Rice cooker"));
		String key = CommonValues.iKey;
		CommonValues.iKey = "not the agent's key";
		MallTest.pullUp(root);
		assertEquals("token mismatch", toast());
		CommonValues.iKey = key;
		MallTest.pullUp(root);
		assertTrue(shown(list), shown(list).contains("Phone charger"));

		((EditText) search.findViewById(R.id.search_one_bar_et)).setText("e");
		tap(root, R.id.search_one_search_tv);
		MallTest.pullUp(root);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue("the 2nd page of the new search", shown(list).contains("Green tea 500g"));

		search.findViewById(R.id.cate_order2).performClick();
		search.findViewById(R.id.cate_order3).performClick();
		settle();
		assertEquals("the first page of the last order tapped", 2, list.getAdapter().getCount());
	}

	@Test
	public void flashSaleDetailShowsTheChoiceItTakesAndStopsCountingWhenLeft() throws Exception {
		ModuleActivity host = host();
		tapText(host.getWindow().getDecorView(), "Tmall flash sale");
		ViewPager pager = (ViewPager) next().findViewById(R.id.id_page_vp);
		tapItem(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView(), R.id.search_commodity_lv, 0);
		ActivityController<V3SpecialCommdityDetailActivity> sale = Robolectric.buildActivity(V3SpecialCommdityDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		settle();
		View detail = sale.get().getWindow().getDecorView();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_countdown).getVisibility());

		CommonValues.TRADING_FRAME_TYPE = 3;
		tap(detail, R.id.commdity_detail_buy_tv);
		View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(choice, R.id.exchange_cash);
		tap(choice, R.id.alertdialog_layout_cancel_btn);
		tap(detail, R.id.commdity_detail_buy_tv);
		assertEquals("cash is not shown chosen", R.drawable.icon_not_selected,
				shadowOf(((android.widget.ImageView) choice.findViewById(R.id.cash_hint)).getBackground()).getCreatedFromResId());

		TextView second = (TextView) detail.findViewById(R.id.countdown_second);
		sale.pause().stop().destroy();
		settle();
		String left = second.getText().toString();
		settle();
		assertEquals("the screen left counts no more", left, second.getText().toString());
	}

	/** As host(), with the controller through which the system ends it. */
	public static ActivityController<ModuleActivity> hostController() throws Exception {
		CommonValues.TRADING_FRAME_TYPE = 1;
		Activity main = launch("13800138000", "123456");
		ActivityController<ModuleActivity> host = Robolectric.buildActivity(ModuleActivity.class, new Intent(main, ModuleActivity.class)).setup();
		settle();
		return host;
	}

	/** Opens the screen the app asked for last, then recreates it as the system does on a rotation. */
	public static ActivityController<? extends Activity> recreated() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		settle();
		screen.recreate();
		settle();
		return screen;
	}

	/** The view of page i of a ViewPager of fragments, also of one the system restored. */
	public static View pageOf(Activity screen, int pagerId, int i) {
		return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i).getView();
	}

	/** Whether the pull-to-refresh list under root still shows its spinner. */
	public static boolean refreshing(View root) {
		ViewGroup list = (ViewGroup) root.findViewById(R.id.select_scroll);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof ProgressBar && list.getChildAt(i).getVisibility() == View.VISIBLE) return true;
		}
		return false;
	}

	/** The user drags the list up at its end and leaves the screen before the next page comes. */
	public static void pullUpAndLeave(View root, ActivityController<? extends Activity> screen) throws Exception {
		MallTest.dragUp(root);
		Thread.sleep(1000);
		screen.pause().stop().destroy();
		settle();
	}

	/** A failed page (server down, then a refused reply) ends the spinner and comes with the next pull; leaving while one loads. */
	@Test
	public void mallPagesAfterFailuresAndWhenLeftWhileLoading() throws Exception {
		ActivityController<ModuleActivity> host = hostController();
		View root = host.get().getWindow().getDecorView();
		server.stop();
		MallTest.pullUp(root);
		assertFalse("the spinner ends", refreshing(root));
		assertEquals(host.get().getString(R.string.network_problem), toast());
		serve(data -> { });
		String key = CommonValues.iKey;
		CommonValues.iKey = "not the agent's key";
		MallTest.pullUp(root);
		assertFalse("the spinner ends", refreshing(root));
		CommonValues.iKey = key;
		MallTest.pullUp(root);
		assertTrue("the page that failed comes", shown(root).contains("Rice cooker"));

		server.stop();
		pullUpAndLeave(root, host);
	}

	/** An area screen the system recreated keeps its goods to sort and page; a failed page; leaving while one loads. */
	@Test
	public void areaAfterRecreationAndFailuresAndWhenLeftWhileLoading() throws Exception {
		tapText(host().getWindow().getDecorView(), "JD selection");
		ActivityController<? extends Activity> area = recreated();
		View home = pageOf(area.get(), R.id.id_page_vp, 0);
		AdapterView<?> goods = (AdapterView<?>) home.findViewById(R.id.search_commodity_lv);
		tap(home, R.id.cate_order2);
		assertEquals(shown(home), 2, goods.getAdapter().getCount());
		server.stop();
		MallTest.pullUp(home);
		assertFalse("the spinner ends", refreshing(home));
		serve(data -> { });
		MallTest.pullUp(home);
		assertEquals("the page that failed came", 3, goods.getAdapter().getCount());

		pullUpAndLeave(home, area);
	}

	/** The web mall opened for a page address shows that page without the app's bridge, which is for its own page. */
	@Test
	public void webMallForAnAddressGivesThePageNoBridge() throws Exception {
		CommonValues.TRADING_FRAME_TYPE = 1;
		Activity main = launch("13800138000", "123456");
		String address = Common.server("http://x/video/site/3");
		ModuleActivity host = (ModuleActivity) open(new Intent(main, ModuleActivity.class).putExtra("url", address));
		module(host, "Web mall");
		ViewGroup modules = (ViewGroup) host.findViewById(R.id.fl_inner);
		WebView page = (WebView) ((ViewGroup) modules.getChildAt(modules.getChildCount() - 1)).getChildAt(0);
		assertEquals(address, shadowOf(page).getLastLoadedUrl());
		assertNull(shadowOf(page).getJavascriptInterface("WebViewJSInterface"));
	}
}
