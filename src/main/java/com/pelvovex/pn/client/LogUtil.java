package com.pelvovex.pn.client;

/**
 * This class contains helper functions to deal with log messages in this application.
 */
public class LogUtil {
	
	/**
	 * Makes logging tag string for a given class that uses logging
	 */
	public static String makeLogTag(Class cls) {
		return cls.getSimpleName();
	}
}
