/*
 * Drives the home tab of MainActivity against the REST stub. Its code field and query button send
 * a service code such as 80023977 to CustOrderListActivity and a code such as cou20240001 to
 * CouponValidateActivity, and a blank field is refused with a dialog. scan plays the whole QR
 * path: from the home button through CaptureActivity and a faked camera picture, then back into
 * the main screen as an activity result. Confirming an order or a coupon changes the stub's data,
 * so later reads in the same test see the change.
 */
package com.pelvovex.app.ui.base.fragment;

import static com.pelvovex.app.ui.cheku.ScreenSupport.byText;
import static com.pelvovex.app.ui.cheku.ScreenSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.app.ui.base.zxing.activity.CaptureActivity;
import com.pelvovex.app.ui.cheku.js.CouponValidateActivity;
import com.pelvovex.app.ui.cheku.js.CustOrderListActivity;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Home tab: order lookup by code, coupon from a code, QR scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

	private MainActivity main;

	@Before
	public void openHomeTab() {
		RestStub.ensureStarted();
		RestStub.reset();
		// 提示音与相机照片目录由宿主提供
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These preferences are written before the activity is built, so the tab finds them when
		// it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("secrecy", 0).edit()
				.putString("storeId", "2").putString("userId", "7").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private TextView code() {
		return (TextView) main.findViewById(R.id.order_code);
	}

	/**
	 * The list view wraps its adapter to hold header or footer views, so the wrapped adapter is
	 * returned to count only order rows.
	 */
	static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.cust_order_list)).getAdapter()).getWrappedAdapter();
	}

	private CustOrderListActivity openList(Intent next) {
		// A wrong target fails here with the class name, instead of failing later on a cast or a
		// missing view.
		assertEquals(CustOrderListActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CustOrderListActivity.class, next).setup().get();
	}

	@Test
	public void codeShowsTheOrderAndItsButtonMovesItOn() {
		code().setText("80023977");
		main.findViewById(R.id.order_qry_btn).performClick();
		CustOrderListActivity list = openList(shadowOf(main).getNextStartedActivity());
		// Orders arrive after the list opens, so the row count is polled.
		TestSupport.waitUntil(() -> rows(list).getCount() == 1);
		View row = rows(list).getView(0, null, (ListView) list.findViewById(R.id.cust_order_list));
		assertEquals("SO202405200101", ((TextView) row.findViewById(R.id.order_code_tv)).getText().toString());
		// The phone icon opens the dialer on the order's customer number without placing the call.
		row.findViewById(R.id.phone_img).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345601", dial.getDataString());
		row.findViewById(R.id.order_confirm).performClick();
		confirm("操作成功！");
		// The list reloads after the confirm, and a status of 10001 on the single row shows the
		// change reached the stub.
		TestSupport.waitUntil(() -> rows(list).getCount() == 1
				&& "10001".equals(((Map<?, ?>) rows(list).getItem(0)).get("orderStatus")));
	}

	@Test
	public void blankCodeAlertsAndUnknownCodeFindsNothing() {
		// With the field empty, a dialog with the prompt appears and no screen starts.
		main.findViewById(R.id.order_qry_btn).performClick();
		assertNotNull(byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先输入服务验证码！"));
		assertNull(shadowOf(main).getNextStartedActivity());

		code().setText("12345678");
		main.findViewById(R.id.order_qry_btn).performClick();
		CustOrderListActivity list = openList(shadowOf(main).getNextStartedActivity());
		// An unknown code still opens the list; the failed query shows a toast and leaves zero
		// rows.
		TestSupport.waitUntil(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).getCount());
	}

	@Test
	public void couponCodeIsValidatedAndUsed() {
		code().setText("cou20240001");
		main.findViewById(R.id.order_qry_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CouponValidateActivity.class.getName(), next.getComponent().getClassName());
		CouponValidateActivity coupon = Robolectric.buildActivity(CouponValidateActivity.class, next).setup().get();
		TextView status = (TextView) coupon.findViewById(R.id.coupon_status);
		// Validation starts when the screen opens, and the status text is polled until the stub
		// answers.
		TestSupport.waitUntil(() -> "优惠券确认有效".equals(status.getText().toString()));
		coupon.findViewById(R.id.confirm_coupon).performClick();
		confirm("操作成功！");
		// Using the coupon closes the screen after the success dialog.
		assertTrue(coupon.isFinishing());

		// Reopening with the same intent validates the coupon again, and the stub now reports it
		// as no longer valid.
		CouponValidateActivity again = Robolectric.buildActivity(CouponValidateActivity.class, next).setup().get();
		TextView status2 = (TextView) again.findViewById(R.id.coupon_status);
		TestSupport.waitUntil(() -> "优惠券已失效".equals(status2.getText().toString()));
	}

	/**
	 * Home's QR button → CaptureActivity → the camera, answered with a picture (a QR code of
	 * text, or a blank one when text is null; no picture when the camera is cancelled); the scan's
	 * result goes back to the home tab.
	 */
	private void scan(String text, int cameraResult) throws Exception {
		main.findViewById(R.id.qr_code).performClick();
		ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, req.intent).setup().get();
		// CaptureActivity starts the camera for a result during setup; the EXTRA_OUTPUT of that
		// intent names the file the picture must be written to.
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		if (cameraResult == Activity.RESULT_OK) {
			// A 400 by 400 white canvas with the 300 by 300 code drawn at offset 50 leaves a white
			// margin of 50 pixels on every side.
			Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.WHITE);
			if (text != null) {
				// m.get(x, y) is true for a dark module, which is drawn as a black pixel.
				BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
				for (int y = 0; y < 300; y++) {
					for (int x = 0; x < 300; x++) {
						picture.setPixel(50 + x, 50 + y, m.get(x, y) ? Color.BLACK : Color.WHITE);
					}
				}
			}
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The picture goes to the path CaptureActivity asked for; with a cancelled camera no
			// file is written at all.
			try (FileOutputStream f = new FileOutputStream(out.getPath())) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, f);
			}
		}
		// The camera's answer is fed back to CaptureActivity, which must finish and leave a result
		// for the home tab.
		shadowOf(capture).receiveResult(camera, cameraResult, null);
		assertTrue(capture.isFinishing());
		// That result reaches the main screen as the reply to its original request to
		// CaptureActivity.
		shadowOf(main).receiveResult(req.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	@Test
	public void scannedServiceCodeOpensItsOrder() throws Exception {
		scan("80024051", Activity.RESULT_OK);
		// A scanned service code fills the field and starts the same lookup as a typed one.
		assertEquals("80024051", code().getText().toString());
		CustOrderListActivity list = openList(shadowOf(main).getNextStartedActivity());
		TestSupport.waitUntil(() -> rows(list).getCount() == 1);
		assertEquals("10001", ((Map<?, ?>) rows(list).getItem(0)).get("orderStatus"));
	}

	@Test
	public void scanRoutesCouponsAndClearsTheFieldWhenNothingIsRead() throws Exception {
		scan("cou20240002", Activity.RESULT_OK);
		Intent coupon = shadowOf(main).getNextStartedActivity();
		assertEquals(CouponValidateActivity.class.getName(), coupon.getComponent().getClassName());
		// The scanned coupon code travels as the couponCode extra.
		assertEquals("cou20240002", coupon.getStringExtra("couponCode"));

		code().setText("typed");
		// A cancelled camera clears whatever was typed in the field.
		scan(null, Activity.RESULT_CANCELED);
		assertEquals("", code().getText().toString());
		code().setText("typed");
		// A white picture holding no code gives a toast and also clears the field.
		scan(null, Activity.RESULT_OK);
		assertEquals("未识别到二维码，请重新扫描", ShadowToast.getTextOfLatestToast());
		assertEquals("", code().getText().toString());
		// 只打开过扫描与相机，没有转到订单或优惠券
		for (Intent left; (left = shadowOf(main).getNextStartedActivity()) != null; ) {
			// An intent without a component, such as the camera request, or one for the scan
			// screen is allowed; anything else means a scan led to an order or coupon screen.
			assertTrue(left.getComponent() == null || left.getComponent().getClassName().equals(CaptureActivity.class.getName()));
		}
	}
}
