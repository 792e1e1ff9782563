/*
 * Opens the order detail screen for an order id against RestStub and checks the header fields, the
 * track list and the QR dialog, and the no-data view for an unknown id. open() waits until the
 * progress view is gone, and the tests treat that as the end of the load. refreshAndDrag is public
 * and static, so other tests can run the same refresh-then-drag on any screen that implements
 * XListView.IXListViewListener.
 */
package com.pelvovex.app.ui.cheku.js;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.TestSupport;
import com.pelvovex.app.widget.listview.XListView;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Order detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Before
	public void stub() {
		RestStub.ensureStarted();
		RestStub.reset();
	}

	private static OrderDetailActivity open(int orderId) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", orderId);
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, in).setup().get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void showsHeaderFlowTrackAndQrDialog() throws Exception {
		OrderDetailActivity a = open(103);
		assertEquals("车保养护中心（天河店）", ((TextView) a.findViewById(R.id.store_name)).getText().toString());
		assertEquals("大保养", ((TextView) a.findViewById(R.id.service_type)).getText().toString());
		assertEquals("568.00", ((TextView) a.findViewById(R.id.service_price)).getText().toString());
		// The ListView's adapter is a HeaderViewListAdapter because of its header and footer
		// views, so the wrapped adapter is taken to count only track rows; each item is a Map read
		// by keys such as "content" and "dealName".
		ListAdapter track = ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.nListview)).getAdapter()).getWrappedAdapter();
		assertEquals(2, track.getCount());
		assertEquals("订单已提交", ((Map<?, ?>) track.getItem(0)).get("content"));
		assertEquals("王师傅", ((Map<?, ?>) track.getItem(1)).get("dealName"));
		a.findViewById(R.id.qr_img_layout).performClick();
		// getLatestDialog returns the dialog Robolectric recorded most recently, which is the one
		// the QR tap just opened.
		ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_image);
		// 二维码即订单的服务码（首页扫一扫据此找到订单）
		assertEquals("80024051", TestSupport.decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
	}

	/** Pulls to refresh, then a finger drags the list up before the stand-in answers (it holds its replies meanwhile). */
	public static void refreshAndDrag(XListView.IXListViewListener screen, View list) {
		// Any code that also synchronizes on RestStub.class has to wait until this block exits, so
		// the refresh reply cannot land between onRefresh and the end of the drag.
		synchronized (RestStub.class) {
			screen.onRefresh();
			// idleFor moves the main looper's clock 2100 ms ahead and runs every task due in that
			// span, so delayed main-thread work posted by onRefresh has run before the touch
			// starts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			long t = SystemClock.uptimeMillis();
			// Four events 10 ms apart: i=0 is DOWN at y=400, i=1 and i=2 are MOVE to y=300 and
			// y=200, and i=3 is UP at y=100, so the finger travels 300 px upward.
			for (int i = 0; i <= 3; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, 400 - i * 100, 0));
			}
		}
	}

	@Test
	public void scrollingWhileTheTrackRefreshes() {
		OrderDetailActivity a = open(103);
		ListView list = (ListView) a.findViewById(R.id.nListview);
		refreshAndDrag(a, list);
		// The wait passes once the refreshed track again holds the order's two rows, after the
		// lock is released and the reply is delivered.
		TestSupport.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
	}

	@Test
	public void unknownOrderShowsTheNoDataView() {
		OrderDetailActivity a = open(999);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.nListview_layout).getVisibility());
	}
}
