/*
 * Walks one looked-up order through every state of the order-list screen against the REST stub. In
 * each state the row must show exactly one action button; clicking it and confirming the result
 * dialog moves the stubbed order to its next state, and the test waits for the refreshed list
 * before checking again. The finish step goes through a personnel picker: cancelling it drops the
 * earlier pick, and confirming with nothing picked only shows a toast. The last state opens the
 * quality check for a result, and the stub's flow records must then show the finish step with the
 * chosen worker.
 */
package com.pelvovex.app.adapter.cheku;

import static com.pelvovex.app.ui.cheku.ScreenSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.cheku.js.CheckServiceQualityActivity;
import com.pelvovex.app.ui.cheku.js.CustOrderListActivity;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The per-state buttons of a looked-up order, each on the row view the list reuses. */
@RunWith(RobolectricTestRunner.class)
public class CustOrderListAdapterTest {

	/**
	 * Set by the test before any helper runs; rows() and showsOnly read the list through it.
	 */
	private CustOrderListActivity list;
	/**
	 * Holds the view returned by the last getView call and is passed back as the reused view, so
	 * each state checks that the adapter hides buttons left visible by the previous state, not
	 * only that it shows the new one. The test also clicks the finish button on it directly.
	 */
	private View row;

	/**
	 * The ListView's adapter is wrapped in a HeaderViewListAdapter, so the data adapter is
	 * unwrapped here; its count and positions then leave out header and footer rows.
	 */
	private ListAdapter rows() {
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.cust_order_list)).getAdapter()).getWrappedAdapter();
	}

	/** Waits for the order at state, draws it on the previous row view and checks only button shows. */
	private View showsOnly(String state, int button) {
		// The reply lands asynchronously, and after a click the old status can still be on screen,
		// so the wait needs both a single row and the expected status.
		TestSupport.waitUntil(() -> rows().getCount() == 1 && state.equals(((Map<?, ?>) rows().getItem(0)).get("orderStatus")));
		row = rows().getView(0, row, (ListView) list.findViewById(R.id.cust_order_list));
		// These five ids are all the state buttons the check covers; a new state button must be
		// added here or its visibility goes unchecked.
		for (int id : new int[] { R.id.order_confirm, R.id.get_car, R.id.begin_service, R.id.finish_service, R.id.check_service_quality }) {
			assertEquals(id == button ? View.VISIBLE : View.GONE, row.findViewById(id).getVisibility());
		}
		return row.findViewById(button);
	}

	/** Waits for a personnel picker other than the dialog before and returns its grid. */
	public static GridView picker(Dialog before) {
		// Comparing with before skips the dialog that was latest before this open; with null any
		// dialog qualifies. The grid check passes over dialogs that are not the picker.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.grid) != null);
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
	}

	@Test
	public void eachButtonMovesTheOrderToItsNextStep() throws Exception {
		// The stub is started once and reset so this test works on its starting data.
		RestStub.ensureStarted();
		RestStub.reset();
		// Supplies media info for any data source so a sound played by the screen can be prepared
		// in the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Store id 2 and user id 7 are written with commit so they are on disk before the activity
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit()
				.putString("storeId", "2").putString("userId", "7").commit();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CustOrderListActivity.class).putExtra("serviceCode", "80023977");
		list = Robolectric.buildActivity(CustOrderListActivity.class, in).setup().get();

		// Each pair is a status and the one button it should show; ids are kept as strings to fit
		// the array and parsed back. The order of statuses is the order the stub moves through,
		// not numeric order.
		String[][] steps = { { "10002", "" + R.id.order_confirm }, { "10001", "" + R.id.get_car }, { "10003", "" + R.id.begin_service } };
		for (String[] step : steps) {
			showsOnly(step[0], Integer.parseInt(step[1])).performClick();
			confirm("操作成功！");
		}
		// 完成服务：先从门店施工人员中选一位
		showsOnly("10004", R.id.finish_service).performClick();
		// No picker has been shown yet, so any dialog holding a grid is accepted.
		GridView grid = picker(null);
		assertEquals(3, grid.getAdapter().getCount());
		// Picks the first worker; the view argument may be null here.
		grid.performItemClick(null, 0, 0);
		// 关掉再打开：上一个选择框里点的人不算，要重新选
		ShadowDialog.getLatestDialog().cancel();
		row.findViewById(R.id.finish_service).performClick();
		grid = picker(ShadowDialog.getLatestDialog());
		// Confirming with no pick in the new picker gives the toast checked next and does not
		// advance the order.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog).performClick();
		assertEquals("请选择一个施工人员", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog).performClick();
		confirm("操作成功！");

		showsOnly("10005", R.id.check_service_quality).performClick();
		// The quality check is started for a result with request code 1000 and order id 101, as
		// asserted below.
		ShadowActivity.IntentForResult check = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(CheckServiceQualityActivity.class.getName(), check.intent.getComponent().getClassName());
		assertEquals(1000, check.requestCode);
		assertEquals(101, check.intent.getIntExtra("orderId", 0));

		// The last flow record is the one written for the finish step, carrying the worker picked
		// at position 0.
		JSONArray records = RestStub.data().getJSONArray("flowRecords");
		JSONObject finish = records.getJSONObject(records.length() - 1);
		assertEquals("10004", finish.getString("dealState"));
		assertEquals("张三", finish.getString("cpName"));
	}
}
