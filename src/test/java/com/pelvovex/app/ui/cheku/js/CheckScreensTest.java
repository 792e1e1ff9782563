/*
 * Opens the car-condition and quality-check activities with the extras the order screens send, and
 * answers their camera requests itself. What the screens submitted is then read back from
 * RestStub's uploads and checkResults. open builds an activity, waits for its list adapter, then
 * lays the window out at 480x800 so list rows exist as children that can be clicked. tearDown
 * destroys whatever open last built. NATIVE graphics mode makes the JPEGs written for the camera
 * real pictures.
 */
package com.pelvovex.app.ui.cheku.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.Model;
import com.pelvovex.app.TestSupport;
import com.pelvovex.app.ui.cheku.ScreenSupport;
import com.pelvovex.app.ui.base.ImagePreviewActivity;
import com.pelvovex.chebao_em.R;
import com.pelvovex.stubs.RestStub;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Car condition check and service quality check, from the intents the order screens send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckScreensTest {

	/** Destroyed after each case: the quality screen's photo names are static and cleared on destroy. */
	private static ActivityController<? extends Activity> opened;

	@After
	public void tearDown() {
		// Every case calls open, which sets opened, so this teardown always has an activity to
		// pause, stop and destroy.
		opened.pause().stop().destroy();
	}

	@Before
	public void setUp() {
		RestStub.ensureStarted();
		RestStub.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static <T extends Activity> T open(Class<T> cls, int orderId, int flowId, String tache) {
		// Every screen gets store "2", an orderCode built as "SO" plus the id (for example SO103),
		// and the step name as tacheCode.
		Intent in = new Intent().putExtra("orderId", orderId).putExtra("orderFlowId", flowId)
				.putExtra("storeId", "2").putExtra("orderCode", "SO" + orderId).putExtra("tacheCode", tache);
		opened = Robolectric.buildActivity(cls, in).setup();
		T a = cls.cast(opened.get());
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The form arrives from RestStub after the activity starts, so the adapter is awaited;
		// laying out earlier would produce no rows.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		layout(a);
		return a;
	}

	/**
	 * Measures the decor view exactly at 480x800 and lays it out, because a ListView creates its
	 * child rows only during layout and getChildAt would otherwise return null.
	 */
	private static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	/** The camera is the test's: it writes a picture to the EXTRA_OUTPUT file and answers OK. */
	private static String answerCamera(Activity a) throws Exception {
		// The capture request is taken from the recorded requests, and the picture is written to
		// the file named by the screen's EXTRA_OUTPUT Uri.
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File out = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFF3366CC);
		try (FileOutputStream f = new FileOutputStream(out)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// RESULT_OK is sent back with no data intent, since the picture is already in the file the
		// screen chose.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		// taking a picture takes a while: the next one gets another time in its name
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The bare file name is returned, which is the key in RestStub.uploads and the value
		// stored in the form answers.
		return out.getName();
	}

	private static View inDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog that is still showing is searched, so text from a dismissed dialog is
		// never matched.
		return d.isShowing() ? ScreenSupport.byText(d.getWindow().getDecorView(), text) : null;
	}

	private static Map<String, String> submitted() throws Exception {
		// Collects the first checkResults entry's formRes answers by item id, for example "701"
		// mapped to "划痕".
		JSONArray formRes = RestStub.data().getJSONArray("checkResults").getJSONObject(0).getJSONArray("formRes");
		Map<String, String> byItem = new HashMap<>();
		for (int i = 0; i < formRes.length(); i++) {
			byItem.put(formRes.getJSONObject(i).getString("ckItmeId"), formRes.getJSONObject(i).getString("ckItmeContent"));
		}
		return byItem;
	}

	@Test
	public void conditionCheckSendsAnswersAndTwoPictures() throws Exception {
		CheckCarConditionActivity a = open(CheckCarConditionActivity.class, 103, 1033, "接车");
		ListView list = (ListView) a.findViewById(R.id.listView);
		// The form has three items; rows 0 and 1 are given problem answers a and b, which must
		// each reveal problem_layout, and a photo, while row 2 is left alone.
		assertEquals(3, list.getAdapter().getCount());
		assertNotNull(ScreenSupport.byText(list, "车身外观"));

		String[] names = new String[2];
		for (int row = 0; row < 2; row++) {
			View item = list.getChildAt(row);
			item.findViewById(row == 0 ? R.id.check_result_a : R.id.check_result_b).performClick();
			assertEquals(View.VISIBLE, item.findViewById(R.id.problem_layout).getVisibility());
			item.findViewById(R.id.photo_btn).performClick();
			names[row] = answerCamera(a);
		}
		// scrolling hands row 1's view to row 0: its comment still names row 0's item
		list.getAdapter().getView(0, list.getChildAt(1), list);
		// Before submitting, item 0 is bound into row 1's view, and the answers asserted below
		// must still keep each item's own values.
		a.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitUntil(() -> inDialog("提交车况检查成功！") != null);

		// Both photo names must be uploaded, and nothing else.
		assertTrue(RestStub.uploads().keySet().containsAll(java.util.Arrays.asList(names)));
		assertEquals(2, RestStub.uploads().size());
		Map<String, String> res = submitted();
		// Ids 701 to 703 hold row 0's result, comment and photo name, 711 and 713 row 1's result
		// and photo, and 721 and 723 row 2's; 721 is "正常" and 723 "" because row 2 got no answer
		// or picture.
		assertEquals("划痕", res.get("701"));
		assertEquals("车身外观划痕", res.get("702"));
		assertEquals(names[0], res.get("703"));
		assertEquals("破损", res.get("711"));
		assertEquals(names[1], res.get("713"));
		assertEquals("正常", res.get("721"));
		assertEquals("", res.get("723"));
		// Pressing 确定 on the success dialog must finish the screen.
		inDialog("确定").performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void conditionRowReusedForAnItemWithTheSameResultShowsThatItem() {
		CheckCarConditionActivity a = open(CheckCarConditionActivity.class, 103, 1033, "接车");
		ListView list = (ListView) a.findViewById(R.id.listView);
		list.getChildAt(0).findViewById(R.id.check_result_a).performClick();
		list.getChildAt(1).findViewById(R.id.check_result_a).performClick();
		// Both rows get answer a, so row 0's view is already in the same state; binding item 1
		// into it must still show item 1's own problem text.
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals("前挡风玻璃划痕", ((TextView) row.findViewById(R.id.problem_content)).getText().toString());
	}

	@Test
	public void conditionUploadFailureClosesTheProgressAndSaysSo() throws Exception {
		CheckCarConditionActivity a = open(CheckCarConditionActivity.class, 103, 1033, "接车");
		View item = ((ListView) a.findViewById(R.id.listView)).getChildAt(0);
		item.findViewById(R.id.check_result_a).performClick();
		item.findViewById(R.id.photo_btn).performClick();
		answerCamera(a);
		String url = Model.BATCH_UPLOAD_PIC_URL;
		Model.BATCH_UPLOAD_PIC_URL = "/StoreFlowFormServer/noSuchPath"; // the server answers 404
		try {
			a.findViewById(R.id.confirm_btn).performClick();
			// The wait ends when the latest dialog, the upload progress, is no longer showing, and
			// the failure toast is checked after that.
			TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Model.BATCH_UPLOAD_PIC_URL = url;
		}
		assertEquals("照片上传失败，请重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qualityCheckKeepsTwoPicturesDropsTheDeletedOneAndMovesTheOrderOn() throws Exception {
		CheckServiceQualityActivity a = open(CheckServiceQualityActivity.class, 106, 1066, "质检");
		// The adapter has one row more than the three form items, hence the minus one.
		assertEquals(3, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() - 1);
		View photo = a.findViewById(R.id.photo_btn);
		// a cancelled capture leaves picture one's slot empty
		photo.performClick();
		// A cancelled capture must fill no slot, so the next picture is still the first one and
		// its name starts with 811_, the id of the first picture item.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		photo.performClick();
		String first = answerCamera(a);
		assertTrue(first.startsWith("811_"));
		photo.performClick();
		String second = answerCamera(a);
		photo.performClick();
		// A third request must be refused with a dialog, and no camera intent may be recorded.
		assertNotNull(inDialog("最多添加2张图片，如需重拍请长按图片删除后重拍！"));
		assertEquals(null, shadowOf(a).getNextStartedActivityForResult());

		a.findViewById(R.id.problem_img1).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Clicking picture one opens the preview with CURRENT_PHOTOS_FOLDER plus the file name as
		// its path.
		assertEquals(AppContext.CURRENT_PHOTOS_FOLDER + first, preview.getStringExtra(ImagePreviewActivity.IMAGE_PATH));

		// A long press and 确认 delete picture one and free its slot, so the retaken picture goes to
		// 811 while the second stays in 812.
		a.findViewById(R.id.problem_img1).performLongClick();
		inDialog("确认").performClick();
		photo.performClick();
		String retaken = answerCamera(a);
		a.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitUntil(() -> inDialog("提交车辆质检成功！") != null);

		// Only the second and the retaken pictures are uploaded; the deleted first one appears
		// neither in the uploads nor in the answers.
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(second, retaken)), RestStub.uploads().keySet());
		Map<String, String> res = submitted();
		assertFalse(res.containsValue(first));
		assertEquals("合格", res.get("801"));
		assertEquals(retaken, res.get("811"));
		assertEquals(second, res.get("812"));
		JSONObject order = null;
		// Scans the orders until orderId 106 is found; its state must be 10006 after the
		// submission.
		for (int i = 0; order == null; i++) {
			JSONObject o = RestStub.data().getJSONArray("orders").getJSONObject(i);
			order = o.getInt("orderId") == 106 ? o : null;
		}
		assertEquals("10006", order.getString("orderState"));
	}

	@Test
	public void qualityPictureTwoKeepsItsItemWhenPictureOneIsDeleted() throws Exception {
		// With only picture two left, 811 must be empty and 812 must still hold the second picture
		// instead of moving it to slot one.
		CheckServiceQualityActivity a = open(CheckServiceQualityActivity.class, 106, 1066, "质检");
		View photo = a.findViewById(R.id.photo_btn);
		photo.performClick();
		answerCamera(a);
		photo.performClick();
		String second = answerCamera(a);
		a.findViewById(R.id.problem_img1).performLongClick();
		inDialog("确认").performClick();
		a.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitUntil(() -> inDialog("提交车辆质检成功！") != null);
		assertEquals("", submitted().get("811"));
		assertEquals(second, submitted().get("812"));
	}

	@Test
	public void qualityCheckWithoutPhotosSubmits() throws Exception {
		// Submitting with no photo must still succeed, leaving item 811 empty.
		CheckServiceQualityActivity a = open(CheckServiceQualityActivity.class, 106, 1066, "质检");
		a.findViewById(R.id.confirm_btn).performClick();
		TestSupport.waitUntil(() -> inDialog("提交车辆质检成功！") != null);
		assertEquals("", submitted().get("811"));
	}

	@Test
	public void qualityFormWithOnePictureItemTakesOnePhoto() throws Exception {
		// Removes the second item of the second group in the second form, so after one photo a
		// further request is refused with a dialog and no camera intent.
		RestStub.data().getJSONArray("forms").getJSONObject(1).getJSONArray("pelroraFormItemGroupList")
				.getJSONObject(1).getJSONArray("pelroraFormItemList").remove(1);
		CheckServiceQualityActivity a = open(CheckServiceQualityActivity.class, 106, 1066, "质检");
		View photo = a.findViewById(R.id.photo_btn);
		photo.performClick();
		answerCamera(a);
		photo.performClick();
		assertNotNull(inDialog("质检单没有对应的图片项，无法添加照片！"));
		assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void qualityCheckBackAsksBeforeLeaving() {
		CheckServiceQualityActivity a = open(CheckServiceQualityActivity.class, 106, 1066, "质检");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown must consume back and ask first; 取消 keeps the screen open and 确认 finishes it.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertNotNull(inDialog("确定放弃编辑？"));
		inDialog("取消").performClick();
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		inDialog("确认").performClick();
		assertTrue(a.isFinishing());
	}
}
