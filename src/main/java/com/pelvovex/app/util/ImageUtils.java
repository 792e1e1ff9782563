/*
 * Image helpers for photos: reading the EXIF rotation, decoding a file and writing two JPEG
 * thumbnails. createImageThumbnail decodes the original with a power-of-two sample size, scales it
 * and rotates it by readPictureDegree's angle, and saves the result. It then crops that result to
 * a centered square and saves that as well.
 */
package com.pelvovex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类：读取照片旋转角度、生成缩略图
 */
public class ImageUtils {

	/**
	 * 读取照片EXIF信息中的旋转角度
	 * 
	 * @param path 照片路径
	 * @return 角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Flipped or transposed orientations and a missing tag fall through to 0, and so does
			// a read error.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 按指定参数读取本地图片，文件不存在或无法解码时返回null
	 */
	public static Bitmap getBitmapByPath(String filePath, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * 由原图生成缩略图（长边不超过maxSize，按EXIF角度转正）和居中裁剪的正方形缩略图
	 * 
	 * @param largeImagePath 原图路径
	 * @param thumbfilePath 缩略图路径
	 * @param squarefilePath 正方形缩略图路径
	 * @param maxSize 缩略图长边的最大像素
	 * @param quality JPEG压缩质量
	 */
	public static void createImageThumbnail(Context context, String largeImagePath, String thumbfilePath,
			String squarefilePath, int maxSize, int quality) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(largeImagePath, opts);
		int sample = 1;
		// Doubles sample while half the sampled size still reaches maxSize: 4000 px with maxSize
		// 800 checks 2000, 1000, then 500, so sample is 4. If the bounds can't be read the sizes
		// are negative, so for a positive maxSize sample stays 1 and the decode below returns
		// null.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(largeImagePath, opts);
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + largeImagePath);
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Capped at 1, so small images are never enlarged; the 1000 px decode from the example
		// above scales by 0.8 to 800.
		float scale = Math.min(1f, (float) maxSize / Math.max(w, h));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Rotation is applied after scaling, so a photo turned 90 or 270 degrees has width and
		// height swapped in thumb.
		matrix.postRotate(readPictureDegree(largeImagePath));
		Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		saveJpeg(thumb, thumbfilePath, quality);

		int side = Math.min(thumb.getWidth(), thumb.getHeight());
		// Crops the centered square of the rotated thumbnail: 800x600 gives side 600 at offset
		// (100, 0).
		Bitmap square = Bitmap.createBitmap(thumb, (thumb.getWidth() - side) / 2, (thumb.getHeight() - side) / 2, side, side);
		saveJpeg(square, squarefilePath, quality);
	}

	private static void saveJpeg(Bitmap bitmap, String path, int quality) throws IOException {
		File file = new File(path);
		// Creates or overwrites the file; the finally block closes it even when compress throws.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
