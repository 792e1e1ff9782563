package com.pelvovex.app.ui.base.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 基于BitmapFactory.decodeFile按像素总数计算采样比例进行压缩
 */
public class PicCompressUtil {
	private String path = "/sdcard/DCIM/Camera/";// 设置文件所在路径

	public PicCompressUtil(String path) {
		this.path = path;
	}

	/**
	 * Reads path + imageUrl and writes the copy into the same folder. Returns only the new file
	 * name, not the full path; null when the picture can't be read or the copy can't be written.
	 */
	public String compress(String imageUrl) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 只读取图片尺寸，不生成Bitmap
		Bitmap btp_img = BitmapFactory
				.decodeFile(path + imageUrl, options);

		options.inJustDecodeBounds = false;
		// The sample size is the pixel count divided by 480000. For example, 4000x3000 =
		// 12,000,000 / 480000 = 25. Anything under 480000 pixels gives 0, which is then forced to
		// 1.
		int be = options.outWidth * options.outHeight;
		be = (int) (be / 480000f);
		if (be <= 0) {
			be = 1;// 防止为0
		}
		options.inSampleSize = be;// 设置取样比例
		btp_img = BitmapFactory.decodeFile(path + imageUrl, options);// 此处开始真正生成Bitmap
		if (btp_img == null) {
			return null;// 文件不存在或无法解码
		}

		int width = btp_img.getWidth();
		int height = btp_img.getHeight();
		System.out.println(width + " " + height);
		// "photo.jpg" becomes "photo_comp.jpg". A name without ".jpg" just gets "_comp.jpg"
		// appended.
		imageUrl = imageUrl.replace(".jpg", "");
		String dest_path = imageUrl + "_comp.jpg"; // 设置写入文件名
		File file_name = new File(path + dest_path);// 生成目标文件对象全路径
		try (FileOutputStream out = new FileOutputStream(file_name)) {
			if (btp_img.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;// 写入失败
		}
		return dest_path;
	}
}
