/*
 * Formats the current time in the default time zone with fixed-width, zero-padded 24-hour fields.
 */
package com.pelvovex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss（可按字符串排序）
	 */
	public static String getCurrentDateStr() {
		// A new formatter is made on each call, because SimpleDateFormat instances are not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
