package com.ixronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.quaretra.R;
import com.valrotec.AppTest;
import com.valrotec.Common;
import com.valrotec.VIVOActivity;
import com.valrotec.service.GetAdertService;

import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The discount mall tab from the launcher against the stand-in server's goods (data.json "mall"). */
public class MallTest extends AppTest {

	/** The launcher run for the test account, the ad service it starts run, and the mall tab opened. */
	static YouhuishangchengActivity mall() throws Exception {
		CommonValues.TRADING_FRAME_TYPE = 1;
		VIVOActivity main = (VIVOActivity) launch("13800138000", "123456");
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(GetAdertService.class.getName())) {
				Robolectric.buildIntentService(GetAdertService.class, service).create().handleIntent();
			}
		}
		assertEquals("the settings give a shop address: the mall tab shows", View.VISIBLE,
				main.findViewById(R.id.flay_weishop).getVisibility());
		((RadioButton) main.findViewById(R.id.main_tab_weishop)).performClick();
		settle();
		return (YouhuishangchengActivity) main.getLocalActivityManager().getActivity("weishop_tab");
	}

	/** The texts shown under a view. */
	static String shown(View view) {
		if (view.getVisibility() != View.VISIBLE) return "";
		String out = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out += shown(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	/** The user drags the list up at its end, which asks for the next page. */
	static void pullUp(View screen) throws Exception {
		dragUp(screen);
		settle();
	}

	/** The drag of pullUp, without waiting for the page it asks for. */
	static void dragUp(View screen) {
		PullToRefreshScrollView list = (PullToRefreshScrollView) screen.findViewById(R.id.select_scroll);
		list.getRefreshableView().scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 900 - i * 200, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Taps row i of a list. */
	static void tapRow(View root, int listId, int i) throws Exception {
		ListView list = (ListView) root.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		settle();
	}

	static void tap(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		settle();
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The page a ViewPager of fragments shows. */
	static View page(Activity screen, int pagerId) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/**
	 * Shows tab, then one two pages away (the pager drops tab's view), then tab again: the goods list of its new view.
	 * Without the smooth scroll, which only ends on drawing: the pages as a finished swipe leaves them.
	 */
	static android.widget.AdapterView<?> revisited(Activity screen, int pagerId, int tab) throws Exception {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		for (int i : new int[] {tab, tab + 2, tab}) {
			pager.setCurrentItem(i, false);
			settle();
		}
		return (android.widget.AdapterView<?>) page(screen, pagerId).findViewById(R.id.search_commodity_lv);
	}

	static void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.search_one_bar_et)).setText(text);
	}

	@Test
	public void homeShowsBannersRollTextEntriesAndGoodsPageByPage() throws Exception {
		YouhuishangchengActivity home = mall();
		String screen = describe(home);
		assertTrue(screen, screen.contains("1、Recharge today and get more minutes"));
		assertTrue(screen, screen.contains("Hot picks") && screen.contains("New arrivals"));
		assertTrue(screen, screen.contains("Cotton T-shirt") && screen.contains("天猫价：¥59.00") && screen.contains("立减50.00"));
		assertFalse(screen, screen.contains("Rice cooker"));
		AbSlidingPlayView banners = (AbSlidingPlayView) home.findViewById(R.id.scroll_ad_playview);
		assertEquals(2, banners.getViewPager().getAdapter().getCount());

		View root = home.getWindow().getDecorView();
		pullUp(root);
		assertTrue(describe(home).contains("Rice cooker"));
		for (int i = 0; i < 4; i++) pullUp(root);
		assertTrue(describe(home).contains("Bath towel set"));
		assertEquals("after the last page nothing more comes", 10,
				((ListView) home.findViewById(R.id.youhui_commodity_lv)).getAdapter().getCount());

		banners.getViewPager().getChildAt(0).performClick();
		Activity browser = next();
		assertEquals(BrowserActivity.class, browser.getClass());
		String url = shadowOf((WebView) ((ViewGroup) browser.findViewById(R.id.webView1)).getChildAt(0)).getLastLoadedUrl();
		assertTrue(url, url.matches(java.util.regex.Pattern.quote(Common.server("http://x/shop/")) + "[12]"));
	}

	@Test
	public void categoryTabsPagesAndSorting() throws Exception {
		YouhuishangchengActivity home = mall();
		tap(home.getWindow().getDecorView(), R.id.discount_jd);
		Activity category = next();
		assertEquals(SpecialCommdityCategoryActivity.class, category.getClass());
		String tabs = shown(category.findViewById(R.id.id_tab_model_ll));
		assertTrue(tabs, tabs.contains("Home") && tabs.contains("Food") && !tabs.contains("Clothing"));
		View goods = page(category, R.id.id_page_vp);
		assertTrue(shown(goods), shown(goods).contains("Rice cooker") && shown(goods).contains("Desk lamp"));
		pullUp(goods);
		pullUp(goods);
		ListView list = (ListView) goods.findViewById(R.id.search_commodity_lv);
		assertEquals("the last page (the 3rd goods) came, then no more", 3, list.getAdapter().getCount());

		tap(goods, R.id.search_price_ll);
		assertEquals("price, lowest first, from page 1", 2, list.getAdapter().getCount());
		assertTrue(shown(goods), shown(goods).indexOf("Bath towel set") < shown(goods).indexOf("Desk lamp"));
		pullUp(goods);
		assertTrue(shown(goods), shown(goods).contains("Rice cooker"));

		tapRow(goods, R.id.search_commodity_lv, 0);
		Activity detail = next();
		assertTrue(describe(detail), describe(detail).contains("Bath towel set") && describe(detail).contains("京东价"));
	}

	@Test
	public void postEntryListsItsGoodsOnceAlsoWhenItsTabComesBack() throws Exception {
		serve(data -> {
			com.google.gson.JsonObject mall = data.getAsJsonObject("mall");
			mall.getAsJsonArray("models").get(0).getAsJsonObject().addProperty("method", "post"); // Hot picks
			mall.getAsJsonArray("goods").get(7).getAsJsonObject().getAsJsonArray("sections").add("hot"); // a 3rd tab
		});
		YouhuishangchengActivity home = mall();
		MallV3Test.tapItem(home.getWindow().getDecorView(), R.id.youhui_category_gv, 0);
		Activity hot = next();
		View goods = page(hot, R.id.id_page_vp);
		assertTrue(shown(goods), shown(goods).contains("Cotton T-shirt") && shown(goods).contains("Running shoes"));
		assertEquals("each goods once", 2, revisited(hot, R.id.id_page_vp, 0).getAdapter().getCount());
	}

	@Test
	public void flashSaleSessionsShowTheGoodsOfTheSessionOn() throws Exception {
		YouhuishangchengActivity home = mall();
		tap(home.getWindow().getDecorView(), R.id.discount_dong_qiang);
		Activity ddq = next();
		String screen = describe(ddq);
		assertTrue(screen, screen.contains("00:00") && screen.contains("10:00") && screen.contains("20:00"));
		assertTrue(screen, screen.contains(ddq.getString(R.string.zzfq)));
		int hour = LocalTime.now().getHour();
		String on = hour < 10 ? "Running shoes" : hour < 20 ? "Green tea 500g" : "Cotton T-shirt";
		View goods = page(ddq, R.id.dongdongqiang_vp);
		assertTrue(shown(goods), shown(goods).contains(on));

		tapRow(goods, R.id.search_commodity_lv, 0);
		Activity detail = next();
		screen = describe(detail);
		assertTrue(screen, screen.contains(on) && screen.contains(detail.getString(R.string.buy_now)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_countdown).getVisibility());
		assertEquals("the 00:00 goods, each once", 2, revisited(ddq, R.id.dongdongqiang_vp, 0).getAdapter().getCount());
	}

	@Test
	public void searchWithHotKeysAndHistory() throws Exception {
		YouhuishangchengActivity home = mall();
		tap(home.getWindow().getDecorView(), R.id.yhsc_search_ll);
		Activity history = next();
		String hot = shown(history.findViewById(R.id.hotkey_container));
		assertTrue(hot, hot.contains("tea") && hot.contains("shoes") && hot.contains("jacket"));
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		assertEquals(history.getString(R.string.keyword_not_null), toast());

		type(history, "tea");
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		Activity search = next();
		assertEquals(CommditySearchActivity.class, search.getClass());
		assertTrue(describe(search), describe(search).contains("Green tea 500g") && !describe(search).contains("Coffee"));
		type(search, "nothing like it");
		tap(search.getWindow().getDecorView(), R.id.search_one_search_tv);
		assertTrue(describe(search), describe(search).contains(search.getString(R.string.no_good)));

		tap(home.getWindow().getDecorView(), R.id.yhsc_search_ll);
		history = next();
		String saved = shown(history.findViewById(R.id.search_one_history_lv));
		assertTrue(saved, saved.indexOf("nothing like it") < saved.indexOf("tea"));
		tap(history.getWindow().getDecorView(), R.id.history_clear_tv);
		assertEquals("", shown(history.findViewById(R.id.search_one_history_lv)));
		for (View v : history.findViewById(R.id.hotkey_container).getTouchables()) {
			if ("shoes".equals(((TextView) v).getText().toString())) v.performClick();
		}
		search = next();
		assertTrue(describe(search), describe(search).contains("Running shoes"));
	}

	/** The whole run: open a goods, redeem it, see the order in the history, delete it. */
	@Test
	public void redeemThenSeeAndDeleteTheOrder() throws Exception {
		YouhuishangchengActivity home = mall();
		tapRow(home.getWindow().getDecorView(), R.id.youhui_commodity_lv, 0);
		Activity detail = next();
		String screen = describe(detail);
		assertTrue(screen, screen.contains("Cotton T-shirt") && screen.contains("天猫价：59.00"));

		tap(detail.getWindow().getDecorView(), R.id.commdity_detail_buy_tv);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(shown(confirm.getWindow().getDecorView()).contains("20.00"));
		tap(confirm.getWindow().getDecorView(), R.id.alertdialog_layout_sure_btn);
		Activity coupon = next();
		assertEquals(TaobaoWebViewActivity.class, coupon.getClass());
		assertEquals(Common.server("http://x/mall/coupon/1"),
				shadowOf((WebView) coupon.findViewById(R.id.main_wv)).getLastLoadedUrl());

		tap(detail.getWindow().getDecorView(), R.id.commdity_detail_buy_tv);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertdialog_layout_sure_btn);
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(shown(again.getWindow().getDecorView()), shown(again.getWindow().getDecorView()).contains("already redeemed"));

		tap(home.getWindow().getDecorView(), R.id.yhsc_order_iv);
		Activity orders = next();
		assertEquals(OrderHistoryActivity.class, orders.getClass());
		screen = describe(orders);
		assertTrue(screen, screen.contains("Cotton T-shirt") && screen.contains("已优惠20.00元"));
		ListView list = (ListView) orders.findViewById(R.id.order_history_slv);
		tap(list.getAdapter().getView(0, null, list), R.id.log_delete_iv);
		assertEquals("order deleted", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, orders.findViewById(R.id.order_no_data_tv).getVisibility());
	}

	@Test
	public void redeemNeedsLoginMoneyAndTheRightToken() throws Exception {
		YouhuishangchengActivity home = mall();
		tapRow(home.getWindow().getDecorView(), R.id.youhui_commodity_lv, 1);
		Activity detail = next();
		View root = detail.getWindow().getDecorView();

		CommonValues.iMyPhoneNumber = "";
		tap(root, R.id.commdity_detail_buy_tv);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertdialog_layout_sure_btn);
		assertEquals(detail.getString(R.string.please_login), toast());
		CommonValues.iMyPhoneNumber = "13800138000";

		// the agent's setting: choose phone credit or cash
		CommonValues.TRADING_FRAME_TYPE = 3;
		tap(root, R.id.commdity_detail_buy_tv);
		View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shown(choice), shown(choice).contains("50.00"));
		tap(choice, R.id.exchange_huafei);
		tap(choice, R.id.alertdialog_layout_sure_btn);
		assertEquals("not enough phone credit: 25.50", toast());
		tap(root, R.id.commdity_detail_buy_tv);
		tap(choice, R.id.exchange_cash);
		tap(choice, R.id.alertdialog_layout_sure_btn);
		assertEquals(TaobaoWebViewActivity.class, next().getClass());

		CommonValues.iKey = "not the agent's key";
		tap(home.getWindow().getDecorView(), R.id.yhsc_order_iv);
		Activity orders = next();
		assertEquals("token mismatch", toast());
		assertFalse(describe(orders).contains("Running shoes"));
	}

	/** A finger's tap on a view: a view that is not clickable takes none. */
	static void touch(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	@Test
	public void homeListGoesOnAfterAFailedPage() throws Exception {
		YouhuishangchengActivity home = mall();
		View root = home.getWindow().getDecorView();
		server.stop();
		pullUp(root);
		assertEquals(home.getString(R.string.network_problem), toast());
		serve(data -> { });
		String key = CommonValues.iKey;
		CommonValues.iKey = "not the agent's key";
		pullUp(root);
		CommonValues.iKey = key;
		pullUp(root);
		assertTrue("the 2nd page, after all", describe(home).contains("Rice cooker"));
	}

	@Test
	public void searchEndsItsLoadingOnFailuresAndQuickSortsShowOneOrder() throws Exception {
		YouhuishangchengActivity home = mall();
		tap(home.getWindow().getDecorView(), R.id.yhsc_search_ll);
		Activity history = next();
		String key = CommonValues.iKey;
		CommonValues.iKey = "not the agent's key";
		type(history, "e");
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		Activity search = next();
		assertEquals("token mismatch", toast());
		assertEquals("the loading ends", View.GONE, search.findViewById(R.id.commdity_progress_bar_ll).getVisibility());
		CommonValues.iKey = key;
		type(search, "e");
		tap(search.getWindow().getDecorView(), R.id.search_one_search_tv);
		ListView list = (ListView) search.findViewById(R.id.search_commodity_lv);
		assertEquals(2, list.getAdapter().getCount());

		server.stop();
		pullUp(search.getWindow().getDecorView());
		serve(data -> { });
		pullUp(search.getWindow().getDecorView());
		assertEquals(4, list.getAdapter().getCount());
		assertTrue("the 2nd page, after all", shown(list).contains("Desk lamp"));

		search.findViewById(R.id.search_price_ll).performClick();
		search.findViewById(R.id.search_sales_ll).performClick();
		settle();
		assertEquals("the first page of the last order tapped", 2, list.getAdapter().getCount());
	}

	@Test
	public void detailRedeemsOnlyWhatItShowsAsItShowsItAndStopsCountingWhenLeft() throws Exception {
		YouhuishangchengActivity home = mall();
		server.stop();
		tapRow(home.getWindow().getDecorView(), R.id.youhui_commodity_lv, 0);
		Activity unknown = next();
		serve(data -> { });
		Dialog before = ShadowDialog.getLatestDialog();
		touch(unknown.findViewById(R.id.commdity_detail_buy_tv));
		assertEquals("the goods never came: nothing to redeem", before, ShadowDialog.getLatestDialog());

		CommonValues.TRADING_FRAME_TYPE = 3;
		tapRow(home.getWindow().getDecorView(), R.id.youhui_commodity_lv, 1);
		View detail = next().getWindow().getDecorView();
		touch(detail.findViewById(R.id.commdity_detail_buy_tv));
		View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tap(choice, R.id.exchange_cash);
		tap(choice, R.id.alertdialog_layout_cancel_btn);
		touch(detail.findViewById(R.id.commdity_detail_buy_tv));
		assertEquals("cash is not shown chosen", R.drawable.icon_not_selected,
				shadowOf(((ImageView) choice.findViewById(R.id.cash_hint)).getBackground()).getCreatedFromResId());
		tap(choice, R.id.alertdialog_layout_sure_btn);
		assertEquals("not enough phone credit: 25.50", toast());

		tap(home.getWindow().getDecorView(), R.id.discount_dong_qiang);
		tapRow(page(next(), R.id.dongdongqiang_vp), R.id.search_commodity_lv, 0);
		ActivityController<SpecialCommdityDetailActivity> sale = Robolectric.buildActivity(SpecialCommdityDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		settle();
		TextView second = (TextView) sale.get().findViewById(R.id.countdown_second);
		sale.pause().stop().destroy();
		settle();
		String left = second.getText().toString();
		settle();
		assertEquals("the screen left counts no more", left, second.getText().toString());
	}

	/** A category screen the system recreated keeps its goods; a failed page ends the spinner (also of the flash sale) and comes later. */
	@Test
	public void categoryAfterRecreationAndFailedPages() throws Exception {
		YouhuishangchengActivity home = mall();
		tap(home.getWindow().getDecorView(), R.id.discount_jd);
		ActivityController<? extends Activity> category = MallV3Test.recreated();
		View goods = MallV3Test.pageOf(category.get(), R.id.id_page_vp, 0);
		assertTrue(shown(goods), shown(goods).contains("Rice cooker") && shown(goods).contains("Desk lamp"));
		server.stop();
		pullUp(goods);
		assertFalse("the spinner ends", MallV3Test.refreshing(goods));
		serve(data -> { });
		String key = CommonValues.iKey;
		CommonValues.iKey = "not the agent's key";
		pullUp(goods);
		assertFalse("the spinner ends", MallV3Test.refreshing(goods));
		CommonValues.iKey = key;
		pullUp(goods);
		assertTrue("the page that failed comes", shown(goods).contains("Bath towel set"));

		tap(home.getWindow().getDecorView(), R.id.discount_dong_qiang);
		View sale = page(next(), R.id.dongdongqiang_vp);
		server.stop();
		pullUp(sale);
		assertFalse("the spinner ends", MallV3Test.refreshing(sale));
	}
}
