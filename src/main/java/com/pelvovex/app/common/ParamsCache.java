/*
 * Two-level string cache: an access-ordered map keeps the most recently used entries in memory,
 * and every put also writes the value as a UTF-8 file named after the URL-encoded key. get tries
 * memory first, then reads the file and puts what it reads back into memory, so evicted entries
 * stay readable from disk. Both public methods are synchronized on the instance.
 */
package com.pelvovex.app.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 参数缓存：内存中保留最近使用的maxSize项，同时每项写成缓存目录下的一个文件
 */
public class ParamsCache {

	private final File folder;
	private final String suffix;
	private final Map<String, String> memory;

	/**
	 * @param folder 缓存目录
	 * @param suffix 缓存文件后缀，为null时不加后缀
	 * @param maxSize 内存中最多保留的项数
	 */
	public ParamsCache(File folder, String suffix, final int maxSize) {
		this.folder = folder;
		this.suffix = suffix == null ? "" : suffix;
		// The third argument true makes iteration follow access order, so removeEldestEntry drops
		// the least recently used entry. Example: with maxSize 2, putting a and b, reading a, then
		// putting c evicts b.
		this.memory = new LinkedHashMap<String, String>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return size() > maxSize;
			}
		};
		folder.mkdirs();
	}

	public synchronized String get(String key) {
		String value = memory.get(key);
		if (value == null) {
			File file = fileOf(key);
			if (file.isFile()) {
				try {
					InputStream in = new FileInputStream(file);
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[1024];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
						value = out.toString("UTF-8");
						memory.put(key, value);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					// A read error is reported as null, the same as an absent key.
					value = null;
				}
			}
		}
		return value;
	}

	public synchronized void put(String key, String value) {
		memory.put(key, value);
		try {
			OutputStream out = new FileOutputStream(fileOf(key));
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// 写文件失败时只保留内存缓存
		}
	}

	private File fileOf(String key) {
		try {
			return new File(folder, URLEncoder.encode(key, "UTF-8") + suffix);
		} catch (IOException e) {
			return new File(folder, key + suffix);
		}
	}
}
