/*
 * Scans a QR code from a photo: it launches the camera app to write a picture into a new file,
 * then decodes that file when the camera returns. The result is set to RESULT_CANCELED at the
 * start and changes to RESULT_OK, with the decoded text under "result", only when decoding
 * succeeds. The activity finishes in every case once the camera returns.
 */
package com.pelvovex.app.ui.base.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvovex.app.AppContext;
import com.pelvovex.app.ui.BaseActivity;

import java.io.File;
import java.util.Hashtable;

/**
 * 扫描二维码：调用系统相机拍照，从照片中识别二维码，
 * 识别成功返回RESULT_OK并带回"result"，否则返回RESULT_CANCELED
 */
public class CaptureActivity extends BaseActivity {
	private static final String TAG = "CaptureActivity";
	private static final int TAKE_PICTURE = 1;
	private String currPhotoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default result, so any early exit, cancelled shot or failed decode reports a cancel.
		setResult(RESULT_CANCELED);
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isMounted) {
			Toast.makeText(this, "无法打开拍照，请检查SD卡是否挂载！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A timestamped name gives each scan a new file; onActivityResult rebuilds the path from
		// this field.
		currPhotoName = "qr_" + System.currentTimeMillis() + ".jpg";
		File file = new File(AppContext.CURRENT_PHOTOS_FOLDER, currPhotoName);
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 相机把照片写入该文件
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and a cancelled camera skip decoding and just finish.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			String text = decode(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName);
			if (text != null) {
				Intent result = new Intent();
				result.putExtra("result", text);
				setResult(RESULT_OK, result);
			} else {
				Toast.makeText(this, "未识别到二维码，请重新扫描", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/**
	 * 识别照片中的二维码，没有识别到返回null
	 */
	private String decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 大照片先按比例缩小到约1000像素再识别
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A missing or unreadable file gives null here, which the caller treats as no code found.
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			// Luminance from the ARGB pixels is binarized before QR decoding; not-found, checksum
			// and format errors all end in the catch.
			BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new QRCodeReader().decode(binary, hints).getText();
		} catch (Exception e) {
			Log.e(TAG, "二维码识别失败：" + e);
			return null;
		}
	}
}
