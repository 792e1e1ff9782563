/*
 * Decodes the image file named by the IMAGE_PATH extra, scaled down to about screen size and
 * rotated by the angle that ImageUtils.readPictureDegree reports, then shows it in a
 * DragImageView. onCreate sets the layout and action bar, and initControls does the decoding and
 * the rotation. A global layout listener later gives the view its usable area: the full screen
 * height minus the status bar offset, and the full width.
 */
package com.pelvovex.app.ui.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.app.util.ImageUtils;
import com.pelvovex.app.widget.DragImageView;
import com.pelvovex.chebao_em.R;

//预览指定路径的图片
public class ImagePreviewActivity extends BaseActivity {

	private static final String TAG = "ImagePreviewActivity";

	private static final String mTitleName = "图片预览";

	// 图片view
	private DragImageView preImageView;
	// 屏幕宽度、高度
	private int window_width, window_height;
	// 状态栏高度
	private int state_height;

	private ViewTreeObserver viewTreeObserver;

	public static final String IMAGE_PATH = "imagePath";

	// 调用系统Resource
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);

		res = getResources();

		showSupportActionBar(mTitleName, true, false);

		initControls();
	}

	private void initControls() {

		preImageView = (DragImageView) findViewById(R.id.preview_image_view);

		// 获取屏幕宽高
		WindowManager manager = getWindowManager();
		// The screen size is read before decoding because it sets both the sample size and the
		// bounds handed to the view.
		window_width = manager.getDefaultDisplay().getWidth(); // 默认显示器的宽
		window_height = manager.getDefaultDisplay().getHeight(); // 默认显示器的高

		Bundle extras = getIntent().getExtras();
		String imagePath = extras.getString(IMAGE_PATH);
		int degree = ImageUtils.readPictureDegree(imagePath);
		Log.i(TAG, "ImagePreviewActivity.degree==>" + degree);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 先只读取图片尺寸
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight. The sample
		// size is then the long side of the image divided by the long side of the screen, and
		// never less than 1; for example, 4000 / 1920 gives 2, so about half the pixels are
		// decoded per side.
		BitmapFactory.decodeFile(imagePath, options);
		// 按屏幕长边缩小采样，大照片不整幅解码
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight)
				/ Math.max(window_width, window_height));
		options.inJustDecodeBounds = false;// 解码出缩放后的bitmap

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Log.d(TAG, "width=>" + width + ",height=>" + height);
		// 旋转图片
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);

		Bitmap newbmp = null;
		// The rotation uses filtering; with degree 0 the call may hand back the same object, so
		// the original is recycled only when a new bitmap was made.
		newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		if (newbmp != bitmap) {
			bitmap.recycle();// 旋转后的副本已生成，释放原图
		}

		preImageView.setImageBitmap(newbmp);
		preImageView.setmActivity(this);

		// 监听布局完成，以计算可用屏幕区域
		viewTreeObserver = preImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						// 只在状态栏高度尚未计算时执行
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							// The top of the visible display frame is taken as the status bar
							// height; a nonzero value also marks the sizes as set, so later
							// layouts skip this block.
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							// For example, a 1920-high screen with a top offset of 72 leaves 1848
							// for the view.
							preImageView.setScreen_H(window_height
									- state_height);// 设置背景高度，全屏-状态栏高度
							preImageView.setScreen_W(window_width);// 设置背景宽度
						}
					}
				});
	}
}
