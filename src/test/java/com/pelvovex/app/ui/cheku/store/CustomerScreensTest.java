/*
 * Drives customer screens end to end under Robolectric against RestStub: top-up selection, adding
 * an address and a car through their picker screens, the gift flow up to payment, and store detail
 * with reviews and phone. No screen is started by the system. next() builds each following screen
 * from the intent its caller recorded. pick() opens a result screen, works it and feeds its result
 * back into the caller's onActivityResult. Outcomes are read from views, from RestStub.data() JSON
 * and from AppContext.ebizDB. The last group of tests checks the validation and paging rules that
 * the flows rely on.
 */
package com.pelvovex.app.ui.cheku.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.TestSupport;
import com.pelvovex.app.adapter.cheku.HomeStoreListAdapter;
import com.pelvovex.app.bean.base.AppMyAddress;
import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.app.bean.base.StaffInfo;
import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.cheku.common.CarBandList;
import com.pelvovex.app.ui.cheku.common.CarModelList;
import com.pelvovex.app.ui.cheku.common.CarSeriesList;
import com.pelvovex.app.ui.cheku.common.provinceList;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Top-up, my addresses, my cars, gift flow, store detail. */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {

    @Before
    public void setUp() {
        // Runs before each test; the tests read index 0 of RestStub's "addresses" and "cars"
        // arrays as the record they just saved, and expect "cars" to start empty, which relies on
        // this reset.
        RestStub.ensureStarted();
        RestStub.reset();
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so any requests made in
        // those callbacks have been sent before the caller reads its views.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** the screen that {@code from} started last, opened */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the next recorded plain start and returns null if there
        // is none, so each started intent can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** taps a row that opens a screen for a result, works that screen, and hands its result back */
    private static <T extends Activity> void pick(Activity from, int row, Class<T> cls, Consumer<T> work) {
        from.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        // Robolectric records a startActivityForResult call in the plain queue as well, so that
        // entry is consumed here; otherwise a later next() or a null check on the same screen
        // would see this picker's intent.
        shadowOf(from).getNextStartedActivity();
        T child = open(cls, started.intent);
        work.accept(child);
        // A picker that has not called finish did not hand a value back, so the pick fails here
        // rather than later in a field check.
        assertTrue(child.isFinishing());
        // receiveResult matches started.intent to its request code and calls the caller's
        // onActivityResult with the child's result code and result intent.
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void type(AddReceiptSpecificInfoActivity editor, String text) {
        ((EditText) editor.findViewById(R.id.specific_info_et)).setText(text);
        // The confirm tap is what finishes the editor with the typed value, which pick then checks
        // with isFinishing and returns to the caller.
        editor.findViewById(R.id.specific_info_confirm_btn).performClick();
    }

    /** waits for the list to show a row with this text, then taps it */
    private static void choose(Activity screen, int listId, String text) {
        ListView list = (ListView) screen.findViewById(listId);
        // Rows come from RestStub asynchronously, so the wait ends only when a whole row's
        // flattened text, as built by rows(), equals the wanted text.
        TestSupport.waitUntil(() -> rows(list).contains(text));
        int position = rows(list).indexOf(text);
        // The row view is built fresh for the click, and the index from rows() is passed as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** the text of each row as shown (an XListView's own header and footer left out) */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Unwrapping leaves out an XListView's own header and footer, so index 0 is the first data
        // row.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is built anew with getView(i, null, list), so its text is what the adapter
            // binds now, whether or not that row is on screen.
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** how many rows the list's own adapter holds */
    private static int count(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Subtracts header and footer views from the adapter count; for example a list with one
        // header, one footer and 20 data rows reports 22, which gives 20.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // Walks the view tree depth first and keeps visibility out of it, so hidden TextViews
        // count too; a leaf that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A space is added only between two non-empty pieces; for example children "张三", ""
            // and "13900000001" give "张三 13900000001".
            sb.append(sb.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String latestDialog() {
        // Flattens the whole decor view of the most recent dialog, so an alert reads as its
        // message followed by its button, for example "品牌为必填 确定".
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** pulls the list down past its header's height and lets go */
    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // DOWN at y=10, then MOVE to y=150 and y=300, is a 290 px pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // The hint is checked before UP, so a pull too short to reach the release state fails here
        // and not in a later wait.
        assertEquals("松开刷新数据", ((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    private static int res(Drawable d) {
        // Gives the resource id the drawable was loaded from, so selected and unselected states
        // can be compared as R.drawable ids.
        return shadowOf(d).getCreatedFromResId();
    }

    private static void fillAddress(AddReceiptAddressActivity add) {
        pick(add, R.id.received_people_layout, AddReceiptSpecificInfoActivity.class, e -> type(e, "张三"));
        // The chooser is worked twice in the same R.id.province_list: first the province row, then
        // the city row that the list shows next.
        pick(add, R.id.choose_province_layout, provinceList.class, p -> {
            choose(p, R.id.province_list, "广东省");
            choose(p, R.id.province_list, "广州市");
        });
        pick(add, R.id.address_layout, AddReceiptSpecificInfoActivity.class, e -> type(e, "天河路1号"));
        pick(add, R.id.postal_code_layout, AddReceiptSpecificInfoActivity.class, e -> type(e, "510000"));
        pick(add, R.id.phone_no_layout, AddReceiptSpecificInfoActivity.class, e -> type(e, "13900000001"));
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void topUpShowsTheTappedAmountAndPayMethodAsChosen() {
        MyAccountActivity account = open(MyAccountActivity.class, null);
        account.findViewById(R.id.recharge_three).performClick();
        // For amounts, selection is shown by the ImageView's drawable; the tapped option has
        // singleselected and the others keep singleselect.
        assertEquals(R.drawable.singleselected, res(((ImageView) account.findViewById(R.id.three)).getDrawable()));
        assertEquals(R.drawable.singleselect, res(((ImageView) account.findViewById(R.id.one)).getDrawable()));
        account.findViewById(R.id.weixin_pay_layout).performClick();
        // Pay methods show selection on the button's background rather than on an ImageView
        // drawable.
        assertEquals(R.drawable.singleselected, res(account.findViewById(R.id.weixin_pay_btn).getBackground()));
        assertEquals(R.drawable.singleselect, res(account.findViewById(R.id.bank_card_btn).getBackground()));
        // its confirm button does nothing
        account.findViewById(R.id.terminal_confirm_btn).performClick();
        assertNull(shadowOf(account).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void anAddressIsAddedThroughTheEditorsAndTheChooserAndListed() throws Exception {
        MyAddressManagerActivity manager = open(MyAddressManagerActivity.class, null);
        manager.findViewById(R.id.add_addr_btn).performClick();
        AddReceiptAddressActivity add = next(manager, AddReceiptAddressActivity.class);
        assertEquals("保存", text(add, R.id.received_confirm_btn));
        fillAddress(add);
        assertEquals("广东省 广州市", text(add, R.id.choose_province_tv));
        add.findViewById(R.id.received_confirm_btn).performClick();
        // Saving goes to RestStub asynchronously; the screen finishes only after that reply, and
        // the toast is read after that.
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("添加地址信息成功", ShadowToast.getTextOfLatestToast());

        JSONObject stored = RestStub.data().getJSONArray("addresses").getJSONObject(0);
        assertEquals("张三", stored.getString("firstName"));
        assertEquals("广东省", stored.getString("stateProvRegion"));
        assertEquals("广州市", stored.getString("city"));
        assertEquals("13900000001", stored.getString("primaryPhone"));
        // The address is also kept in the local database, and the postal code is checked there.
        AppMyAddress local = AppContext.ebizDB.getMyAddr().get(0);
        assertEquals("510000", local.getPostalCode());

        ListView list = (ListView) open(MyAddressManagerActivity.class, null).findViewById(R.id.addr_list);
        // A newly opened manager loads its list on open; the row joins name and phone with spaces,
        // then province, city and street with no spaces between them.
        assertEquals("张三 13900000001 广东省广州市天河路1号", rows(list).get(0));
        // the list screen it was added from shows it on a pull down
        pullDown((ListView) manager.findViewById(R.id.addr_list));
        TestSupport.waitUntil(() -> count((ListView) manager.findViewById(R.id.addr_list)) == 1);
    }

    @Test
    public void aCarIsAddedThroughBrandSeriesAndModelAndListed() throws Exception {
        StaffInfo user = new StaffInfo();
        user.setStaffId("7");
        // The session's staff id "7" is what the saved car carries as customerId further down.
        AppContext.getInstance().getSession().setStaffInfo(user);
        MyCarManagerActivity manager = open(MyCarManagerActivity.class, null);
        // no car yet: an empty list, and the loading dialog gone
        assertEquals(0, count((ListView) manager.findViewById(R.id.car_list)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        manager.findViewById(R.id.add_car_btn).performClick();
        AddMyCarActivity add = next(manager, AddMyCarActivity.class);
        pick(add, R.id.car_brand_layout, CarBandList.class, l -> choose(l, R.id.car_band_list, "奥迪"));
        pick(add, R.id.car_series_layout, CarSeriesList.class, l -> {
            choose(l, R.id.car_series_list, "Q5");
        });
        pick(add, R.id.car_model_layout, CarModelList.class, l -> {
            // The model picker reuses the R.id.car_series_list id for its list, and for Q5 it
            // offers exactly one model.
            ListView models = (ListView) l.findViewById(R.id.car_series_list);
            TestSupport.waitUntil(() -> !rows(models).isEmpty());
            assertEquals(List.of("Q5 40 TFSI 进取型 2016"), rows(models));
            choose(l, R.id.car_series_list, "Q5 40 TFSI 进取型 2016");
        });
        assertEquals("奥迪", text(add, R.id.car_brand_tv));
        assertEquals("Q5", text(add, R.id.car_series_tv));
        assertEquals("Q5 40 TFSI 进取型 2016", text(add, R.id.car_model_tv));
        ((EditText) add.findViewById(R.id.car_province)).setText("粤");
        ((EditText) add.findViewById(R.id.car_no_tv)).setText("A12345");
        add.findViewById(R.id.car_confirm_btn).performClick();
        TestSupport.waitUntil(add::isFinishing);
        assertEquals("添加车辆信息成功", ShadowToast.getTextOfLatestToast());

        JSONObject stored = RestStub.data().getJSONArray("cars").getJSONObject(0);
        assertEquals("121", stored.getString("carModelId"));
        assertEquals("7", stored.getString("customerId"));
        // The plate is the province field and the number joined: "粤" + "A12345" gives "粤A12345".
        assertEquals("粤A12345", stored.getString("carPlateNum"));
        AppMyCar local = AppContext.ebizDB.getMyCar().get(0);
        assertEquals("Q5", local.getSeriesName());
        assertEquals("粤A12345", local.getPlateNum());

        // the list screen it was added from shows it on a pull down
        pullDown((ListView) manager.findViewById(R.id.car_list));
        TestSupport.waitUntil(() -> count((ListView) manager.findViewById(R.id.car_list)) == 1);

        MyCarManagerActivity cars = open(MyCarManagerActivity.class, null);
        ListView list = (ListView) cars.findViewById(R.id.car_list);
        assertTrue(rows(list).contains("奥迪 Q5 Q5 40 TFSI 进取型 粤A12345"));
        pullDown(list);
        // The header hint returning to "下拉刷新" marks the end of the refresh; the row is then
        // checked again to show the refresh kept it.
        TestSupport.waitUntil(() -> text(cars, R.id.xlistview_header_hint_textview).equals("下拉刷新"));
        assertTrue(rows(list).contains("奥迪 Q5 Q5 40 TFSI 进取型 粤A12345"));
    }

    @Test
    public void giftFlowGoesModeCarAddressConfirmationPayment() throws Exception {
        // Without an "account" in the "secrecy" preferences, confirm leads to the login screen
        // (see the gift-without-account test), so the account is set first.
        RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit().putString("account", "jishi01").commit();
        WeiQinGiftModeActivity mode = open(WeiQinGiftModeActivity.class, null);
        mode.findViewById(R.id.store_pickup_layout).performClick();
        assertEquals(R.drawable.singleselected, res(mode.findViewById(R.id.store_pickup_btn).getBackground()));
        assertEquals(R.drawable.singleselect, res(mode.findViewById(R.id.all_buy_btn).getBackground()));
        mode.findViewById(R.id.terminal_confirm_btn).performClick();
        MyCarInfoActivity myCar = next(mode, MyCarInfoActivity.class);
        myCar.findViewById(R.id.car_confirm_btn).performClick();
        // Confirming with nothing chosen shows the brand alert and starts no screen.
        assertEquals("品牌为必填 确定", latestDialog());
        assertNull(shadowOf(myCar).getNextStartedActivity());
        pick(myCar, R.id.car_brand_layout, CarBandList.class, l -> choose(l, R.id.car_band_list, "本田"));
        pick(myCar, R.id.car_series_layout, CarSeriesList.class, l -> choose(l, R.id.car_series_list, "雅阁"));
        pick(myCar, R.id.car_model_layout, CarModelList.class, l -> choose(l, R.id.car_series_list, "2.0L 舒适版 2016"));
        ((EditText) myCar.findViewById(R.id.car_province)).setText("粤");
        ((EditText) myCar.findViewById(R.id.car_no_tv)).setText("B7J3K9");
        myCar.findViewById(R.id.car_confirm_btn).performClick();
        TestSupport.waitUntil(myCar::isFinishing);
        assertEquals("粤B7J3K9", RestStub.data().getJSONArray("cars").getJSONObject(0).getString("carPlateNum"));
        assertEquals("雅阁", AppContext.ebizDB.getMyCar().get(0).getSeriesName());
        AddReceiptAddressActivity address = next(myCar, AddReceiptAddressActivity.class);
        // The store pickup chosen on the mode screen reaches the address screen as sendMode "1".
        assertEquals("1", address.getIntent().getStringExtra("sendMode"));
        fillAddress(address);
        address.findViewById(R.id.received_confirm_btn).performClick();
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one-slot array keeps what the lambda
        // popped; calling it again after the wait would return null.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(address).getNextStartedActivity()) != null);

        CarInfoSecondConfirmActivity confirm = open(CarInfoSecondConfirmActivity.class, started[0]);
        assertEquals("本田", text(confirm, R.id.car_brand_tv));
        assertEquals("粤B7J3K9", text(confirm, R.id.car_no_tv));
        assertEquals("张三", text(confirm, R.id.received_people_tv));
        assertEquals("广东省 广州市", text(confirm, R.id.choose_province_tv));
        // The install fee on the button follows sendMode: "1" here gives 60元, while the table in
        // the gift-without-account test maps "0" to 289元 and "2" to 20元.
        assertEquals("确认领取并支付60元安装费", text(confirm, R.id.car_confirm_btn));
        confirm.findViewById(R.id.car_confirm_btn).performClick();
        PayMethodsActivity pay = next(confirm, PayMethodsActivity.class);
        assertEquals("60元", text(pay, R.id.order_price_tv));
        pay.findViewById(R.id.ali_pay_layout).performClick();
        assertEquals(R.drawable.singleselected, res(pay.findViewById(R.id.ali_pay_btn).getBackground()));
        assertEquals(R.drawable.singleselect, res(pay.findViewById(R.id.weixin_pay_btn).getBackground()));
        pay.findViewById(R.id.terminal_confirm_btn).performClick();
        // The payment confirm only shows a toast with the amount due; no screen is started.
        assertEquals("需支付60元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeDetailListsServicesOpensReviewsAndOffersThePhone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit().putString("storeId", "2").commit();
        StoreDetailActivity detail = open(StoreDetailActivity.class,
                new Intent().putExtra("storeName", "车保养护中心（天河店）").putExtra("storeId", "2"));
        ListView services = (ListView) detail.findViewById(R.id.store_service_list);
        TestSupport.waitUntil(() -> !rows(services).isEmpty());
        // A service category row flattens to its name, then each service's name, description,
        // price and list price.
        assertEquals("保养 小保养 更换机油、机滤 ￥ 168.00 门市价 198.00 大保养 更换机油、三滤、火花塞 ￥ 568.00 门市价 680.00",
                rows(services).get(0));
        assertTrue(rows(services).get(1).startsWith("美容 洗车"));

        detail.findViewById(R.id.evaluation_layout).performClick();
        StoreEvaluationListActivity reviews = next(detail, StoreEvaluationListActivity.class);
        ListView list = (ListView) reviews.findViewById(R.id.evaluation_list);
        // The first page of reviews holds 20 rows.
        TestSupport.waitUntil(() -> count(list) == 20);
        assertTrue(rows(list).get(0).contains("139****5624"));

        detail.findViewById(R.id.call_phone_layout).performClick();
        assertEquals("020-38881234 取消", latestDialog());
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The sheet's first child is the phone row; tapping it starts ACTION_CALL with a tel: URI
        // built from the number shown.
        sheet.getChildAt(0).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-38881234", call.getDataString());
    }

    @Test
    public void aStoreRowOpensThatStoresServicesReviewsAndPhone() {
        // Preferences hold store 2 while the tapped row is store 3, so the different services,
        // review count and phone show the detail screen follows the row's storeId.
        RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit().putString("storeId", "2").commit();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, Object>> stores = new ArrayList<>(List.of(Map.of("storeId", "3", "shopName", "车保养护中心（海珠店）")));
        // A plain Activity hosts the adapter, and a row view is built directly so its enter_store
        // button can start the detail screen from home.
        new HomeStoreListAdapter(home, stores).getView(0, null, new ListView(home)).findViewById(R.id.enter_store).performClick();
        StoreDetailActivity detail = next(home, StoreDetailActivity.class);
        ListView services = (ListView) detail.findViewById(R.id.store_service_list);
        TestSupport.waitUntil(() -> !rows(services).isEmpty());
        assertEquals(List.of("美容 洗车 外观清洗、内饰吸尘 ￥ 35.00 门市价 50.00"), rows(services));

        detail.findViewById(R.id.evaluation_layout).performClick();
        ListView reviews = (ListView) next(detail, StoreEvaluationListActivity.class).findViewById(R.id.evaluation_list);
        TestSupport.waitUntil(() -> count(reviews) > 0);
        // The wait for more than 0 rows comes first, so the exact count of 1 is read after loading
        // has finished.
        assertEquals(1, count(reviews));
        detail.findViewById(R.id.call_phone_layout).performClick();
        assertEquals("020-84441234 取消", latestDialog());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void missingBrandSeriesModelOrPlateEachGetsItsAlert() {
        AddMyCarActivity add = open(AddMyCarActivity.class, null);
        add.findViewById(R.id.car_series_layout).performClick();
        // Choosing a series before a brand shows an alert instead of opening the picker.
        assertEquals("请先选择您的车辆品牌 确定", latestDialog());
        add.findViewById(R.id.car_confirm_btn).performClick();
        assertEquals("品牌为必填 确定", latestDialog());

        pick(add, R.id.car_brand_layout, CarBandList.class, l -> choose(l, R.id.car_band_list, "本田"));
        add.findViewById(R.id.car_model_layout).performClick();
        assertEquals("请先选择您的车系 确定", latestDialog());
        add.findViewById(R.id.car_confirm_btn).performClick();
        assertEquals("车系为必填 确定", latestDialog());

        pick(add, R.id.car_series_layout, CarSeriesList.class, l -> choose(l, R.id.car_series_list, "雅阁"));
        add.findViewById(R.id.car_confirm_btn).performClick();
        assertEquals("车型为必填 确定", latestDialog());

        pick(add, R.id.car_model_layout, CarModelList.class, l -> choose(l, R.id.car_series_list, "2.0L 舒适版 2016"));
        add.findViewById(R.id.car_province_btn).performClick();
        GridView provinces = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.province_grid);
        // Position 19 of the province grid is the "粤" entry, as the next assertion shows; tapping
        // it fills the field and closes the dialog.
        provinces.performItemClick(provinces.getAdapter().getView(19, null, provinces), 19, 19);
        assertEquals("粤", text(add, R.id.car_province));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        add.findViewById(R.id.car_confirm_btn).performClick();
        assertEquals("车牌号码必填 确定", latestDialog());

        // another brand: the 本田 series and model are to be picked again
        ((EditText) add.findViewById(R.id.car_no_tv)).setText("A12345");
        // A plate number is present at this point, so after the brand change the only thing
        // missing is the series, which must be picked again.
        pick(add, R.id.car_brand_layout, CarBandList.class, l -> choose(l, R.id.car_band_list, "奥迪"));
        add.findViewById(R.id.car_confirm_btn).performClick();
        assertEquals("车系为必填 确定", latestDialog());
        assertNull(shadowOf(add).getNextStartedActivity());
        // No car was sent: nothing was started and RestStub's "cars" stays empty.
        assertEquals(0, RestStub.data().optJSONArray("cars").length());
    }

    @Test
    public void fieldEditorKeepsAtMostItsLengthAndLeavingItChangesNothing() {
        AddReceiptAddressActivity add = open(AddReceiptAddressActivity.class, null);
        pick(add, R.id.postal_code_layout, AddReceiptSpecificInfoActivity.class, e -> {
            // The editor's title is in the action bar's custom view and is set from the field
            // being edited.
            TextView title = (TextView) e.getSupportActionBar().getCustomView().findViewById(android.R.id.title);
            assertEquals("邮政编码", title.getText().toString());
            // Ten characters typed, but only the first six, "510000", come back to the address
            // screen.
            type(e, "5100001234");
        });
        assertEquals("510000", text(add, R.id.postal_code_tv));
        pick(add, R.id.postal_code_layout, AddReceiptSpecificInfoActivity.class, e -> {
            assertEquals("510000", text(e, R.id.specific_info_et));
            ((EditText) e.findViewById(R.id.specific_info_et)).setText("999999");
            // Finishing without confirm still passes pick's isFinishing check, but the field keeps
            // its earlier value.
            e.finish();
        });
        assertEquals("510000", text(add, R.id.postal_code_tv));
    }

    @Test
    public void giftModeWithoutAccountGoesToLoginAndEachModeHasItsPrice() {
        WeiQinGiftModeActivity mode = open(WeiQinGiftModeActivity.class, null);
        mode.findViewById(R.id.terminal_confirm_btn).performClick();
        Intent login = shadowOf(mode).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries flag "wqzs".
        assertEquals("wqzs", login.getStringExtra("flag"));

        // Each entry lists sendMode, the expected confirm button text and the orderPrice passed to
        // the payment screen.
        String[][] modes = { { "0", "确认", "289元" }, { "2", "确认领取并支付20元运费", "20元" } };
        for (String[] m : modes) {
            CarInfoSecondConfirmActivity confirm = open(CarInfoSecondConfirmActivity.class,
                    new Intent().putExtra("flag", "wqzs").putExtra("sendMode", m[0]));
            assertEquals(m[1], text(confirm, R.id.car_confirm_btn));
            confirm.findViewById(R.id.car_confirm_btn).performClick();
            assertEquals(m[2], shadowOf(confirm).getNextStartedActivity().getStringExtra("orderPrice"));
        }
    }

    @Test
    public void reviewsLoadMoreOnTapAndRefreshOnPullDown() {
        RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit().putString("storeId", "2").commit();
        StoreEvaluationListActivity reviews = open(StoreEvaluationListActivity.class, null);
        ListView list = (ListView) reviews.findViewById(R.id.evaluation_list);
        TestSupport.waitUntil(() -> count(list) == 20);
        View more = reviews.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // A second page of 4 rows brings the total from 20 to 24.
        TestSupport.waitUntil(() -> count(list) == 24);
        // the last page was short, so there is nothing more to ask for
        assertEquals(View.GONE, more.getVisibility());

        pullDown(list);
        // Right after release the header shows the loading hint, before RestStub answers.
        assertEquals("正在加载…", text(reviews, R.id.xlistview_header_hint_textview));
        // The refresh replaces the rows with the first page rather than adding to them, so the
        // count drops from 24 back to 20.
        TestSupport.waitUntil(() -> count(list) == 20);
        TestSupport.waitUntil(() -> text(reviews, R.id.xlistview_header_hint_textview).equals("下拉刷新"));
        // A finished refresh leaves a non-empty last-refresh time in the header.
        assertFalse(text(reviews, R.id.xlistview_header_time).isEmpty());
    }
}
