/*
 * Returns the current local time as a string by delegating to DateUtils.getCurrentDateStr.
 */
package com.pelvovex.app.util;

/**
 * 日期时间工具类
 */
public class DateTimeUtils {

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String now() {
		return DateUtils.getCurrentDateStr();
	}
}
