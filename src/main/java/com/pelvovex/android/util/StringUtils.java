/*
 * Blank checks on any CharSequence that accept null and trim its string form before testing the
 * length.
 */
package com.pelvovex.android.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 判断字符串是否为null、空串或只含空白字符
	 */
	public static boolean isBlank(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}
}
