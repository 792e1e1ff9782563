/*
 * Checks the orders tab of MainActivity and the other order-list fragments against RestStub's
 * seeded orders, for a user of store 2. The @Before builds MainActivity, keeps its controller so a
 * case can pause and resume it, and clicks the second tab-bar child to show the order pager. Pages
 * are looked up by the FragmentManager tag the pager gives them, and rows through the list's
 * wrapped adapter. The helpers return null while a page or its adapter does not exist yet, so
 * waits can poll them. host attaches the other list fragments over the screen.
 */
package com.pelvovex.app.ui.cheku.fragment;

import static com.pelvovex.app.ui.cheku.ScreenSupport.byText;
import static com.pelvovex.app.ui.cheku.ScreenSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.Model;
import com.pelvovex.app.TestSupport;
import com.pelvovex.app.adapter.cheku.CustOrderListAdapterTest;
import com.pelvovex.app.adapter.cheku.OrderListAdapter;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.app.ui.cheku.js.OrderDetailActivity;
import com.pelvovex.app.ui.cheku.js.OrderDetailActivityTest;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders tab: pages by state, row actions, paging, row → detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

	/**
	 * Kept after setup so a case can drive the activity's lifecycle later.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ViewPager pager;

	@Before
	public void openOrdersTab() {
		RestStub.ensureStarted();
		RestStub.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit()
				.putString("storeId", "2").putString("userId", "7").commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
		pager = (ViewPager) main.findViewById(R.id.main_order_pager);
	}

	/**
	 * The tag has the "android:switcher:<pager id>:<position>" form that a FragmentPagerAdapter
	 * gives its pages; the lookup returns null until that page has been created.
	 */
	private OrderListFragment fragment(int position) {
		return (OrderListFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_order_pager + ":" + position);
	}

	private View page(int position) {
		return fragment(position) == null ? null : fragment(position).getView();
	}

	/** 该页列表的订单行（还没有时为null） */
	private ListAdapter rows(int position) {
		return rows(page(position));
	}

	/**
	 * Each step yields null when the page or its adapter is missing instead of throwing, so
	 * waitUntil can keep polling until the list is filled.
	 */
	private static ListAdapter rows(View page) {
		ListAdapter a = page == null ? null : ((ListView) page.findViewById(R.id.xListView)).getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** Shows one of the other order lists over the tab. */
	private <T extends Fragment> T host(T f) {
		// Adding to android.R.id.content puts the fragment over the whole screen;
		// executePendingTransactions attaches it at once so its view exists when host returns.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	/**
	 * Builds the row with no recycled view, using the page's list as parent, so its buttons can be
	 * clicked directly.
	 */
	private View row(int position, int index) {
		return rows(position).getView(index, null, (ViewGroup) page(position).findViewById(R.id.xListView));
	}

	@Test
	public void waitingPageAcceptsAnOrderRefreshesAndOpensItsDetail() {
		assertTrue(main.findViewById(R.id.main_order_pager).isShown());
		// The waiting page (index 0) starts with two orders, and accepting the first one must
		// leave one row after the reply.
		TestSupport.waitUntil(() -> rows(0) != null && rows(0).getCount() == 2);
		View row = row(0, 0);
		assertEquals("SO202405200102", ((TextView) row.findViewById(R.id.order_code_tv)).getText().toString());
		row.findViewById(R.id.order_confirm).performClick();
		confirm("操作成功！");
		TestSupport.waitUntil(() -> rows(0).getCount() == 1);

		// 刚接的单在“全部”页，点开看到刚写下的流程记录
		pager.setCurrentItem(2);
		TestSupport.waitUntil(() -> rows(2) != null);
		View first = row(2, 0);
		assertEquals("SO202405200102", ((TextView) first.findViewById(R.id.order_code_tv)).getText().toString());
		// The accepted order heads the "all" page (index 2), and its get_car button must be
		// visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.get_car).getVisibility());
		first.findViewById(R.id.order_list_layout).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent must carry the numeric orderId, 102, that matches the code
		// SO202405200102.
		assertEquals(102, detail.getIntExtra("orderId", 0));
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		TestSupport.waitUntil(() -> byText(screen.findViewById(R.id.nListview), "已接单") != null);
	}

	@Test
	public void allPageLoadsMoreUntilPastTheLastPage() {
		pager.setCurrentItem(2);
		// The "all" page loads 5 orders at a time: one footer click makes it 10, and the next
		// finds no more, so it only shows a toast and the count stays at 10.
		TestSupport.waitUntil(() -> rows(2) != null && rows(2).getCount() == 5);
		page(2).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> rows(2).getCount() == 10);
		// Earlier toasts are cleared so that the wait below matches only the toast from this
		// click.
		ShadowToast.reset();
		page(2).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(2).getCount());
		// 回到前台再看这一页：从第1页重新取，再加载更多取的是第2页
		controller.pause().resume();
		// After the pause and resume, leaving the page and coming back must reload page one (5
		// rows), and the next load must fetch page two (10 rows), so the page number was reset as
		// well.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		TestSupport.waitUntil(() -> rows(2).getCount() == 5);
		page(2).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> rows(2).getCount() == 10);
		// 下拉刷新，回答到来之前拖动列表
		OrderDetailActivityTest.refreshAndDrag(fragment(2), page(2).findViewById(R.id.xListView));
		// The refresh is dragged before its reply arrives, and the list must still end with one
		// page of 5.
		TestSupport.waitUntil(() -> rows(2).getCount() == 5);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void finishPickerAsksAgainAndTheCallbackAdapterSubmits() {
		TestSupport.waitUntil(() -> rows(0) != null && rows(0).getCount() == 2);
		pager.setCurrentItem(1);
		TestSupport.waitUntil(() -> rows(1) != null && rows(1).getCount() == 1);
		View finish = row(1, 0).findViewById(R.id.finish_service);
		finish.performClick();
		CustOrderListAdapterTest.picker(null).performItemClick(null, 0, 0);
		// The first picker is cancelled and finish is clicked again, so a second picker dialog has
		// to open.
		ShadowDialog.getLatestDialog().cancel();
		finish.performClick();
		CustOrderListAdapterTest.picker(ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog).performClick();
		// Confirming that second picker with nobody chosen must only show the choose-a-worker
		// toast.
		assertEquals("请选择一个施工人员", ShadowToast.getTextOfLatestToast());

		boolean[] refreshed = { false };
		List<Map<String, Object>> one = new ArrayList<Map<String, Object>>();
		// The first waiting order's row map from the page is reused as the only item of a new
		// adapter.
		one.add((Map<String, Object>) rows(0).getItem(0));
		// The last argument is the callback the adapter calls after a successful action; the
		// one-element array lets the lambda record the call.
		OrderListAdapter adapter = new OrderListAdapter(main, null, one, () -> refreshed[0] = true);
		adapter.getView(0, null, null).findViewById(R.id.order_confirm).performClick();
		confirm("操作成功！");
		assertTrue(refreshed[0]);
	}

	@Test
	public void waitingForPickupListShowsTheUsersOwnStore() throws Exception {
		// The order at index 9 is set to state 10001 and the user is switched to store 3; the
		// waiting-for-pickup list must then hold exactly one row, orderId 110.
		RestStub.data().getJSONArray("orders").getJSONObject(9).put("orderState", "10001");
		RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit().putString("storeId", "3").commit();
		Fragment f = host(OrderQrListFragment.newInstance(0));
		TestSupport.waitUntil(() -> rows(f.getView()).getCount() == 1);
		assertEquals(110, ((Map<?, ?>) rows(f.getView()).getItem(0)).get("orderId"));
	}

	@Test
	public void aReplyAfterLeavingIsDropped() {
		String url = Model.GET_ORDER_BY_STATE_URL;
		// Model's URL is static, so it is saved here and written back in finally for the cases
		// that follow.
		Model.GET_ORDER_BY_STATE_URL = "/nowhere?"; // 替身答404，要弹提示
		try {
			// Each fragment is attached and removed at once, before its 404 reply; the case passes
			// if handling the late reply throws nothing.
			for (Fragment f : new Fragment[] { OrderZjListFragment.newInstance(0), OrderWcListFragment.newInstance(0) }) {
				host(f);
				main.getSupportFragmentManager().beginTransaction().remove(f).commit();
				main.getSupportFragmentManager().executePendingTransactions();
				long end = System.currentTimeMillis() + 1000;
				// The wait is only a pause of one second, measured on the clock, so the reply can
				// arrive while the fragment is gone.
				TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
			}
		} finally {
			Model.GET_ORDER_BY_STATE_URL = url;
		}
	}

	@Test
	public void waitingListAsksForAFailedPageAgain() throws Exception {
		JSONArray orders = RestStub.data().getJSONArray("orders");
		// Four copies of the first order, each with its own orderId and orderFlowId, are added;
		// the fragment shows 5 rows first.
		for (int i = 1; i <= 4; i++) { // 待确认共6单，两页
			orders.put(new JSONObject(orders.getJSONObject(0).toString()).put("orderId", 200 + i).put("orderFlowId", 2000 + i));
		}
		OrderZjListFragment f = host(OrderZjListFragment.newInstance(0));
		TestSupport.waitUntil(() -> rows(f.getView()).getCount() == 5);
		String url = Model.GET_ORDER_BY_STATE_URL;
		Model.GET_ORDER_BY_STATE_URL = "/nowhere?";
		try {
			ShadowToast.reset();
			// With the URL pointing nowhere the load of page two fails and only a toast appears;
			// the URL is written back before the retry.
			f.onLoadMore();
			TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
		} finally {
			Model.GET_ORDER_BY_STATE_URL = url;
		}
		// The retry must ask again for the page that failed; if the failure had moved the page
		// number on, the sixth order would be skipped and the count would stay at 5.
		f.onLoadMore();
		TestSupport.waitUntil(() -> rows(f.getView()).getCount() == 6);
	}
}
