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

import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.app.ui.cheku.js.OrderDetailActivity;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J8 orders tab: pages by state, row actions, paging, row → detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

	private MainActivity main;
	private ViewPager pager;

	@Before
	public void openOrdersTab() {
		RestStub.ensureStarted();
		RestStub.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit()
				.putString("storeId", "2").putString("userId", "7").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
		pager = (ViewPager) main.findViewById(R.id.main_order_pager);
	}

	private View page(int position) {
		Fragment f = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_order_pager + ":" + position);
		return f == null ? null : f.getView();
	}

	/** 该页列表的订单行（还没有时为null） */
	private ListAdapter rows(int position) {
		ListAdapter a = page(position) == null ? null : ((ListView) page(position).findViewById(R.id.xListView)).getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private View row(int position, int index) {
		return rows(position).getView(index, null, (ViewGroup) page(position).findViewById(R.id.xListView));
	}

	@Test
	public void waitingPageAcceptsAnOrderRefreshesAndOpensItsDetail() {
		assertTrue(main.findViewById(R.id.main_order_pager).isShown());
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
		assertEquals(View.VISIBLE, first.findViewById(R.id.get_car).getVisibility());
		first.findViewById(R.id.order_list_layout).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, detail.getIntExtra("orderId", 0));
		OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
		TestSupport.waitUntil(() -> byText(screen.findViewById(R.id.nListview), "已接单") != null);
	}

	@Test
	public void allPageLoadsMoreUntilPastTheLastPage() {
		pager.setCurrentItem(2);
		TestSupport.waitUntil(() -> rows(2) != null && rows(2).getCount() == 5);
		page(2).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> rows(2).getCount() == 10);
		ShadowToast.reset();
		page(2).findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(2).getCount());
	}
}
