/*
 * Shows a QR code that encodes the store id saved under SHARED_STORE; with no saved id the image
 * gets no bitmap.
 */
package com.pelvovex.app.ui.cheku.js;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelvovex.app.ui.BaseActivity;
import com.pelvovex.chebao_em.R;

import java.util.Hashtable;

/**
 * 我的二维码：当前登录门店的二维码
 */
public class MyQrImageActivity extends BaseActivity {

	private final static String mTitleName = "我的二维码";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qr_image);
		showSupportActionBar(mTitleName, true, false);

		String storeId = getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE).getString(SHARED_STORE, "");
		ImageView qrImage = (ImageView) findViewById(R.id.qr_image);
		qrImage.setImageBitmap(createQRImage(storeId));
	}

	/*
	 * 生成二维码，内容为空或编码失败时返回null
	 */
	private Bitmap createQRImage(String content) {
		// Empty or missing content returns null, so the ImageView shows nothing.
		if (content == null || "".equals(content)) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Asks for 400x400; the bitmap size is then taken from the matrix that comes back.
			BitMatrix martix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400, hst);
			int width = martix.getWidth();
			int height = martix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index, so pixel (x, y) is at y*width + x; set modules become
					// opaque black and the rest opaque white.
					pixels[y * width + x] = martix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
