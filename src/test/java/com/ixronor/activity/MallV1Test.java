package com.ixronor.activity;

import static com.ixronor.activity.MallV3Test.host;
import static com.ixronor.activity.MallV3Test.module;
import static com.ixronor.activity.MallV3Test.shown;
import static com.ixronor.activity.MallV3Test.tap;
import static com.ixronor.activity.MallV3Test.tapItem;
import static com.ixronor.activity.MallV3Test.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixronor.commonValues.CommonValues;
import com.quaretra.R;
import com.valrotec.AppTest;
import com.valrotec.Common;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The v1 mall, opened from the module host, against the stand-in server's goods. */
public class MallV1Test extends AppTest {

	private static Activity v1Mall() throws Exception {
		module(host(), "Mall v1");
		Activity home = next();
		assertEquals(V1YouhuishangchengActivity.class, home.getClass());
		return home;
	}

	/** Scrolls to the end of the list as long as that brings more, as the user does. */
	private static void scrollToEnd(View root, int listId) throws Exception {
		ScrollView scroll = ((PullToRefreshScrollView) root.findViewById(R.id.select_scroll)).getRefreshableView();
		for (int before = -1; before != count(root, listId); ) {
			before = count(root, listId);
			scroll.scrollTo(0, 0);
			scroll.scrollTo(0, 100000);
			settle();
		}
	}

	private static int count(View root, int listId) {
		return ((AdapterView<?>) root.findViewById(listId)).getAdapter().getCount();
	}

	@Test
	public void homePagesThenAnEntrysCategoriesPageByPage() throws Exception {
		Activity home = v1Mall();
		String screen = describe(home);
		assertTrue(screen, screen.contains("Hot picks") && screen.contains("Cotton T-shirt") && !screen.contains("Rice cooker"));
		scrollToEnd(home.getWindow().getDecorView(), R.id.youhui_commodity_lv);
		assertEquals("every page came, the last one too", 10, count(home.getWindow().getDecorView(), R.id.youhui_commodity_lv));

		tapItem(home.getWindow().getDecorView(), R.id.youhui_category_gv, 0);
		Activity category = next();
		assertEquals(V1CommdityCategoryActivity.class, category.getClass());
		String tabs = shown(category.findViewById(R.id.id_tab_model_ll));
		assertTrue(tabs, tabs.contains("Clothing") && tabs.contains("Home") && tabs.contains("Food"));
		ViewPager pager = (ViewPager) category.findViewById(R.id.id_page_vp);
		pager.setCurrentItem(2);
		settle();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		View homeTab = pages.getItem(1).getView();
		assertEquals("no hot goods at home", View.VISIBLE, homeTab.findViewById(R.id.frag_nodata_text_tv).getVisibility());
		View food = pages.getItem(2).getView();
		assertTrue(shown(food), shown(food).contains("Green tea 500g") && !shown(food).contains("Coffee beans"));
		scrollToEnd(food, R.id.search_commodity_lv);
		assertTrue("the last page came", shown(food).contains("Coffee beans"));
		tapItem(food, R.id.search_commodity_lv, 2);
		assertTrue(describe(next()).contains("Coffee beans"));
	}

	@Test
	public void searchHistoryOpensTheV1Search() throws Exception {
		Activity home = v1Mall();
		tap(home.getWindow().getDecorView(), R.id.yhsc_search_ll);
		Activity history = next();
		assertEquals(V1CommditySearchHistoryActivity.class, history.getClass());
		tap(history.getWindow().getDecorView(), R.id.history_clear_tv);
		((EditText) history.findViewById(R.id.search_one_bar_et)).setText("e");
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		Activity search = next();
		assertEquals(V1CommditySearchActivity.class, search.getClass());
		scrollToEnd(search.getWindow().getDecorView(), R.id.search_commodity_lv);
		assertEquals("9 titles have an e, the last page too", 9, count(search.getWindow().getDecorView(), R.id.search_commodity_lv));

		tap(home.getWindow().getDecorView(), R.id.yhsc_search_ll);
		history = next();
		for (View v : history.findViewById(R.id.hotkey_container).getTouchables()) {
			if ("jacket".equals(((TextView) v).getText().toString())) v.performClick();
		}
		search = next();
		assertEquals(V1CommditySearchActivity.class, search.getClass());
		assertTrue(describe(search), describe(search).contains("Winter jacket"));
		tapItem(search.getWindow().getDecorView(), R.id.search_commodity_lv, 0);
		Activity detail = next();
		assertEquals(V1CommdityDetailActivity.class, detail.getClass());
		assertTrue(describe(detail), describe(detail).contains("淘宝价：399.00") && describe(detail).contains("可抵扣：100.00元"));
	}

	@Test
	public void redeemWithCreditThenTheOrdersAndDelete() throws Exception {
		Activity home = v1Mall();
		tapItem(home.getWindow().getDecorView(), R.id.youhui_commodity_lv, 0);
		Activity detail = next();
		assertTrue(describe(detail), describe(detail).contains("Cotton T-shirt") && describe(detail).contains("天猫价：59.00"));
		tap(detail.getWindow().getDecorView(), R.id.commdity_detail_buy_tv);
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shown(confirm), shown(confirm).contains("确认使用20.00元话费"));
		tap(confirm, R.id.alertdialog_layout_sure_btn);
		Activity coupon = next();
		assertEquals(TaobaoWebViewActivity.class, coupon.getClass());
		assertEquals(Common.server("http://x/mall/coupon/1"), shadowOf((WebView) coupon.findViewById(R.id.main_wv)).getLastLoadedUrl());

		tap(detail.getWindow().getDecorView(), R.id.commdity_detail_buy_tv);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertdialog_layout_sure_btn);
		View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(shown(again), shown(again).contains("already redeemed"));

		tapItem(home.getWindow().getDecorView(), R.id.youhui_commodity_lv, 1);
		detail = next();
		tap(detail.getWindow().getDecorView(), R.id.commdity_detail_buy_tv);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertdialog_layout_sure_btn);
		assertEquals("25.50 less the 20.00 taken", "not enough phone credit: 5.50", toast());

		tap(home.getWindow().getDecorView(), R.id.yhsc_order_iv);
		Activity orders = next();
		assertEquals(V1OrderHistoryActivity.class, orders.getClass());
		assertTrue(describe(orders), describe(orders).contains("Cotton T-shirt") && !describe(orders).contains("Running shoes"));
		AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.order_history_slv);
		tap(list.getAdapter().getView(0, null, (ViewGroup) list), R.id.log_delete_iv);
		assertEquals("order deleted", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(describe(orders).contains("Cotton T-shirt"));
	}

	@Test
	public void searchPagesOnAfterAFailedPage() throws Exception {
		Activity home = v1Mall();
		tap(home.getWindow().getDecorView(), R.id.yhsc_search_ll);
		Activity history = next();
		((EditText) history.findViewById(R.id.search_one_bar_et)).setText("e");
		tap(history.getWindow().getDecorView(), R.id.search_one_search_tv);
		View search = next().getWindow().getDecorView();
		server.stop();
		scrollToEnd(search, R.id.search_commodity_lv);
		serve(data -> { });
		scrollToEnd(search, R.id.search_commodity_lv);
		assertEquals("every page came after all", 9, count(search, R.id.search_commodity_lv));
	}

	/** The user drags the list down at its top, which loads it again. */
	private static void pullDown(View root) throws Exception {
		PullToRefreshScrollView list = (PullToRefreshScrollView) root.findViewById(R.id.select_scroll);
		list.getRefreshableView().scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 200, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 900, 0));
		settle();
	}

	/** A category screen the system recreated keeps its goods to refresh; a failed page (server down, refused reply) comes later. */
	@Test
	public void categoryAfterRecreationAndFailedPages() throws Exception {
		Activity home = v1Mall();
		tapItem(home.getWindow().getDecorView(), R.id.youhui_category_gv, 0);
		ActivityController<? extends Activity> category = MallV3Test.recreated();
		View clothing = MallV3Test.pageOf(category.get(), R.id.id_page_vp, 0);
		pullDown(clothing);
		assertTrue(shown(clothing), shown(clothing).contains("Cotton T-shirt"));

		((ViewPager) category.get().findViewById(R.id.id_page_vp)).setCurrentItem(2);
		settle();
		View food = MallV3Test.pageOf(category.get(), R.id.id_page_vp, 2);
		server.stop();
		scrollToEnd(food, R.id.search_commodity_lv);
		serve(data -> { });
		String key = CommonValues.iKey;
		CommonValues.iKey = "not the agent's key";
		scrollToEnd(food, R.id.search_commodity_lv);
		CommonValues.iKey = key;
		scrollToEnd(food, R.id.search_commodity_lv);
		assertTrue("the page that failed came", shown(food).contains("Coffee beans"));
	}
}
