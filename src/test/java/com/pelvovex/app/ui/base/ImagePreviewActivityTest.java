/*
 * Checks the preview screen that BaseUIHelper.showImagePreview starts. The screen takes the file
 * path from the started intent, turns the bitmap by the EXIF orientation, decodes large photos at
 * reduced size, and lets the image be dragged. Native graphics mode is needed so that JPEG
 * encoding, EXIF rewriting and decoding yield real pixel sizes. Each test builds the preview from
 * the intent the helper actually started, not from a hand-made one.
 */
package com.pelvovex.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovex.app.common.BaseUIHelper;
import com.pelvovex.app.widget.DragImageView;
import com.pelvovex.chebao_em.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A picture taken sideways (EXIF 90°) opens upright in the preview and can be dragged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewActivityTest {

	@Test
	public void previewTurnsByExifAngleAndDrags() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		File photo = new File(from.getCacheDir(), "side.jpg");
		// The bitmap is 40 wide and 20 high, so after a 90 degree turn the preview must show 20 by
		// 40; unequal sides make the rotation visible.
		Bitmap bm = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// saveAttributes rewrites the JPEG file in place with the rotate-90 orientation tag set.
		exif.saveAttributes();

		BaseUIHelper.showImagePreview(from, photo.getPath());
		ImagePreviewActivity preview = Robolectric
				.buildActivity(ImagePreviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		DragImageView image = (DragImageView) preview.findViewById(R.id.preview_image_view);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(20, shown.getWidth());
		assertEquals(40, shown.getHeight());

		View decor = preview.getWindow().getDecorView();
		// The window is measured and laid out at 480 by 800 so the image view has a size before
		// touch events reach it.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Moving the pointer from (100,100) to (150,130) must shift the view by exactly the
		// pointer delta, 50 and 30 pixels.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 130, 0));
		assertEquals(50f, image.getTranslationX(), 0.01);
		assertEquals(30f, image.getTranslationY(), 0.01);
	}

	@Test
	public void bigPhotoIsDecodedNearScreenSize() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		File photo = new File(from.getCacheDir(), "big.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Halving gives 1200 wide, exactly at the limit checked below, while the full width of
			// 2400 fails it.
			Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		BaseUIHelper.showImagePreview(from, photo.getPath());
		ImagePreviewActivity preview = Robolectric
				.buildActivity(ImagePreviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		Bitmap shown = ((BitmapDrawable) ((DragImageView) preview.findViewById(R.id.preview_image_view)).getDrawable()).getBitmap();
		// 屏幕长边不到 1200：按采样解码，不是整幅 2400x1800
		assertTrue(shown.getWidth() <= 1200);
	}
}
