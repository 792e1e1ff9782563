/*
 * Reads a text file from res/raw, looked up by resource name at runtime, into a list of UTF-8
 * lines.
 */
package com.pelvovex.app.treelist;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源读取
 */
public class ResManager {

	/**
	 * 按名称读取res/raw下的文本资源，按行返回
	 */
	public static List<String> loadTextRes(String name, Context context) {
		List<String> lines = new ArrayList<String>();
		// getIdentifier yields 0 for an unknown name; openRawResource then throws, and the catch
		// turns that into an empty list.
		int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(resId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (Exception e) {
			// A read failure is only logged; lines read before it are still returned.
			Log.e("ResManager", "读取文本资源失败: " + name, e);
		}
		return lines;
	}
}
