/*
 * Holds shared string constants for the notification client: a config file name and log tag
 * prefix, intent action names, key names for XMPP settings, intent extras, device info and
 * settings flags, plus several message strings. The class has package access, so these public
 * fields can be reached only from code in com.pelvovex.pn.client.
 */
package com.pelvovex.pn.client;

/**
 * Commonly used constants for the notification client app.
 */
class Constants {
	// PN CONFIG FILE AND LOGCAT TAG
	public static final String PN_CONFIG_FILE = "acme_android_pn";
	public static final String PN_LOGCAT_PREFIX ="acme_andorid_pn_";
	// INTENT ACTION STRING
	public static final String ACTION_NOTIFICATION_CLICKED = "com.acme.mobile.pn.client.NOTIFICATION_CLICKED";
	/**
	 * Action strings are compared as exact text, so every sender and intent filter must use these
	 * values unchanged.
	 */
	public static final String ACTION_NOTIFICATION_CLEARED = "com.acme.mobile.pn.client.NOTIFICATION_CLEARED";
	public static final String ACTION_SHOW_NOTIFICATION = "com.acme.mobile.pn.client.SHOW_NOTIFICATION";

	// XMPP CONFIGURATION
	public static final String XMPP_HOST = "XMPP_HOST";
	/**
	 * Each XMPP constant's value is its own name, so these act as lookup keys and do not hold the
	 * host, port or credentials themselves.
	 */
	public static final String XMPP_PORT = "XMPP_PORT";
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
	
	// API KEY USED FOR THE NOTIFICATION CLIENT TO CONTACT THE API
	public static final String API_KEY = "API_KEY";
	public static final String API_KEY_VALUE = "YOUR_API_KEY";

	// Callback activity intent extra tags
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";
	
	// Notification intent extra tags
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	/**
	 * EMULATOR_DEVICE_ID follows the same pattern as DEVICE_ID below: the value equals the
	 * constant's name.
	 */
	public static final String EMULATOR_DEVICE_ID="EMULATOR_DEVICE_ID";
	// DEVICE INFO
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String VERSION = "VERSION";
	
	// SETTINGS CONSTANTS
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
	/**
	 * The settings keys follow the same pattern, with each value equal to the constant's name.
	 */
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
	
	public static final String NOTI_RECEIVED_STRING = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2";
	public static final String NOTI_UNRECEIVED_STRING = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2";
	public static final String NOTI_DISABLED_STRING = "\ufffd\u0631\ufffd\ufffd\ufffd\ufffd\u0379\ufffd\ufffd\ufffd";
	public static final String NOTI_ENABLED_STRING = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0379\ufffd\ufffd\ufffd";
	public static final String SHARED_PREFERENCE_NAME = "secrecy";
}
