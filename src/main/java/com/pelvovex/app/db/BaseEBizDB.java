/*
 * Keeps one private SQLite database for the app, creating each table it uses in the constructor
 * and then offering insert, update, delete and lookup methods for menus, shortcuts, parameters,
 * stored passwords, notices, integrated apps, staff mappings, sign-ins, APK upgrade records,
 * traffic counts, cars and addresses. Every method works through the single db handle opened by
 * the constructor, so an instance must be built before any call, and close ends its use. Lookups
 * copy cursor columns by position into bean objects, while inserts build ContentValues from bean
 * getters. Passwords pass through the static DES encrypt and decrypt helpers. Parameter names can
 * also be served from an on-disk ParamsCache, but only when external storage was mounted at
 * construction.
 */
package com.pelvovex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.pelvovex.android.util.StringUtils;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.bean.base.AppApkMgrLog;
import com.pelvovex.app.bean.base.AppFlowCount;
import com.pelvovex.app.bean.base.AppIntegrApp;
import com.pelvovex.app.bean.base.AppMenu;
import com.pelvovex.app.bean.base.AppMenuCatalog;
import com.pelvovex.app.bean.base.AppMyAddress;
import com.pelvovex.app.bean.base.AppMyCar;
import com.pelvovex.app.bean.base.AppNotice;
import com.pelvovex.app.bean.base.AppParam;
import com.pelvovex.app.bean.base.AppShortcut;
import com.pelvovex.app.bean.base.AppStaffMapping;
import com.pelvovex.app.bean.base.AppStaffSignin;
import com.pelvovex.app.bean.base.ShortcutMenuEx;
import com.pelvovex.app.common.ParamsCache;
import com.pelvovex.app.util.Base64;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * eBiz SQLite Database Helper
 */
public abstract class BaseEBizDB {

	private final static String TAG = BaseEBizDB.class.getSimpleName();
	
	/**
	 * File name handed to openOrCreateDatabase; the file lives in the app's private database
	 * directory, so every instance of a subclass opens the same data.
	 */
	protected static final String DATABASE_NAME = "ebizdb.db";
	public static final int DATABASE_VERSION = 1;
	/**
	 * Table names shared by the CREATE statements and the query calls. CREATE_TABLE_PARAM,
	 * CREATE_TABLE_UPLOAD_PHOTO and the monthly traffic query spell their table names out
	 * literally, so renaming one of those tables means editing those strings by hand as well.
	 */
	private static final String APP_MY_CAR_TABLE = "APP_MY_CAR";
	private static final String APP_MY_ADDRESS_TABLE = "APP_MY_ADDRESS";
	private static final String APP_SHORTCUT_TABLE = "APP_SHORTCUT";
	private static final String APP_MENU_TABLE = "APP_MENU";
	private static final String APP_PARAM_TABLE = "APP_PARAM";
	private static final String APP_MENU_CATALOG_TABLE = "APP_MENU_CATALOG";
	private static final String APP_STAFF_PASSWORD_TABLE = "APP_STAFF_PASSWORD";
	private static final String APP_MENU_CONFIG_TABLE = "APP_MENU_CONFIG";
	private static final String APP_NOTICE_TABLE = "APP_NOTICE";
	private static final String APP_INTEGR_APP_TABLE = "APP_INTEGR_APP";
	private static final String APP_STAFF_SIGNIN_TABLE = "APP_STAFF_SIGNIN";
	private static final String APP_STAFF_MAPPING_TABLE = "APP_STAFF_MAPPING";
	private static final String APP_APK_MGR_LOG_TABLE = "APP_APK_MGR_LOG";
	private static final String APP_FLOW_COUNT = "APP_FLOW_COUNT";
	/**
	 * Pages through notices newest first. The first bound argument is the page size (limit) and
	 * the second is the number of rows to skip (offset). NOTICE_TIME is text, so "newest" means
	 * the largest string, which only matches time order when every stored value uses one
	 * fixed-width format.
	 */
	private static final String NOTICE_QUERY_SQL_1 = "select notice_id, title, content, source, status, "
			+ " type, priority, notice_time, "
			+ " object_id, object_name, object_type" + " from app_notice"
			+ " order by notice_time desc limit ? offset ? ";
	/**
	 * Joins shortcuts to menus on menu, staff and job, so a shortcut only appears when its menu
	 * row belongs to the same staff and job. Arguments bind in the order catalog id, staff id, job
	 * id, which getShortcutMenu follows.
	 */
	private static final String SHORTCUT_QUERY_SQL_1 = "SELECT M.MENU_ID, M.MENU_NAME, M.MENU_ICON_URI, M.MENU_INDEX "
			+ " FROM APP_MENU M, APP_SHORTCUT C WHERE C.MENU_ID = M.MENU_ID "
			+ " AND C.STAFF_ID = M.STAFF_ID AND C.JOB_ID = M.JOB_ID "
			+ " AND M.MENU_CATALOG_ID = ? AND C.STAFF_ID = ? AND C.JOB_ID = ? ";
	/**
	 * Links each mapping row to the integrated app with the same BUSI_SYS_ID and keeps only the
	 * app whose ACCESS_PACKAGE equals the bound package name. Column order here is the order in
	 * which getStaffMapping reads by index, so the two must change together.
	 */
	private static final String STAFF_MAPPING_QUERY_SQL_1 = "select MAPPING_STAFF_ID, MAPPING_STAFF_NAME, MAPPING_USERNAME, MAPPING_JOB_ID,MAPPING_JOB_NAME, "
			+ " MAPPING_ROLE_ID,MAPPING_ROLE_NAME "
			+ " from "
			+ APP_STAFF_MAPPING_TABLE
			+ " A, "
			+ APP_INTEGR_APP_TABLE
			+ " B "
			+ " where A.BUSI_SYS_ID = B.BUSI_SYS_ID AND B.ACCESS_PACKAGE = ? ";

	private static final String INSPECT_RECORD_TRAIL = "INSPECT_RECORD_TRAIL";
	/**
	 * Creates the inspection trail table. Coordinates and the record date are stored as text, and
	 * INSPECT_RECORD_ID is assigned by SQLite through autoincrement.
	 */
	private static final String CREATE_TABLE_INSPECT_RECORD_TRAIL = "create table if not exists " + INSPECT_RECORD_TRAIL
	            + "(INSPECT_RECORD_ID integer primary key autoincrement,"
				+"LONGITUDE text, LATITUDE text,LINE_ID text,RES_TYPE_ID text,CHECK_TYPE_ID text,RECORD_DATE text,DESC text,POINT_NAME text) ";

	/**
	 * Three-way join of menus, shortcuts and catalogs for one staff and job. Rows are ordered by
	 * catalog index and then by menu index, so the result comes back grouped catalog by catalog.
	 * getShortcutMenuEx reads positions 0 to 8. STAFF_ID and JOB_ID are selected too, but that
	 * method fills them from its own arguments.
	 */
	private static final String SHORTCUT_MENU_QUERY_SQL_1 = "SELECT G.MENU_CATALOG_ID, G.CATALOG_NAME, G.CATALOG_ICON_URI, G.CATALOG_INDEX, "
			+ " A.MENU_ID, A.MENU_NAME, A.MENU_ICON_URI, A.MENU_TYPE, A.MENU_INDEX, A.STAFF_ID, A.JOB_ID "
			+ " FROM APP_MENU A, APP_SHORTCUT C, APP_MENU_CATALOG G "
			+ " WHERE A.MENU_ID = C.MENU_ID AND A.STAFF_ID = C.STAFF_ID AND A.JOB_ID = C.JOB_ID AND A.MENU_CATALOG_ID = G.MENU_CATALOG_ID "
			+ " AND C.STAFF_ID = ? AND C.JOB_ID = ? "
			+ "ORDER BY G.CATALOG_INDEX ASC, A.MENU_INDEX ASC ";

	/**
	 * Only SHORTCUT_ID is unique here. Nothing in the schema stops two rows with the same staff,
	 * job and menu, so hasShortcutMenuEx is the way to check for one before calling addShortcut.
	 */
	private static final String CREATE_TABLE_SHORTCUT = "create table if not exists "
			+ APP_SHORTCUT_TABLE
			+ "(SHORTCUT_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "STAFF_ID integer,JOB_ID integer,MENU_ID integer)";
	/**
	 * The menu table has no key, so the same MENU_ID can appear once for each staff and job that
	 * owns it. This matters for deleteMenu, which reports success only when exactly one row goes.
	 */
	private static final String CREATE_TABLE_MENU = "create table if not exists "
			+ APP_MENU_TABLE
			+ "(MENU_ID integer,MENU_NAME text,MENU_ICON_URI text,MENU_TYPE text,MENU_INDEX integer,MENU_CATALOG_ID integer,STAFF_ID integer,JOB_ID integer)";
	/**
	 * Like the menu table, catalogs carry STAFF_ID and JOB_ID and have no uniqueness rule, so one
	 * MENU_CATALOG_ID can exist for several owners.
	 */
	private static final String CREATE_TABLE_MENU_CATALOG = "create table if not exists "
			+ APP_MENU_CATALOG_TABLE
			+ "(MENU_CATALOG_ID integer,CATALOG_NAME text,CATALOG_INDEX integer,CATALOG_ICON_URI text,STAFF_ID integer,JOB_ID integer)";
	/**
	 * GCODE plus MCODE act as the lookup key and MNAME as the value. Nothing makes the pair
	 * unique, so with duplicates the lookups return whichever matching row SQLite yields first.
	 */
	private static final String CREATE_TABLE_PARAM = "create table if not exists APP_PARAM(PARAM_ID integer primary key autoincrement,GCODE text, MCODE integer, MNAME text)";
	private static final String CREATE_TABLE_MY_CAR = "create table if not exists "
			+ APP_MY_CAR_TABLE
			+ "("
			+ "BRAND_NAME text,"
			+ "BRAND_ID text,"
			+ "SERIES_NAME text,"
			+ "SERIES_ID text,"
			+ "MODEL_NAME text,"
			+ "MODEL_ID text,"
			+ "PLATE_NUM text,"
			+ "OPT_TIME text"
			+ ")";
	/**
	 * OPT_TIME is both the sort key in getMyAddr and the row key that deleteMyAddr matches, so two
	 * addresses saved with the same OPT_TIME can't be deleted one at a time.
	 */
	private static final String CREATE_TABLE_MY_ADDRESS = "create table if not exists "
			+ APP_MY_ADDRESS_TABLE
			+ "("
			+ "FIRST_NAME text,"
			+ "PROVINCE_NAME text,"
			+ "PROVINCE_ID integer,"
			+ "CITY_NAME text,"
			+ "CITY_ID integer,"
			+ "DETAIL_ADDRESS text,"
			+ "POSTAL_CODE text,"
			+ "PHONE_NO text,"
			+ "TELEPHONE_NO text,"
			+ "OPT_TIME text"
			+ ")";
	/**
	 * One row per username is kept by addOrUpdatePassword choosing between insert and update, not
	 * by the schema. ENCRYPTED_PASSWORD holds the Base64 text from encryptString.
	 */
	private static final String CREATE_TABLE_STAFF_PASSWORD = "create table if not exists "
			+ APP_STAFF_PASSWORD_TABLE
			+ "(USERNAME text,ENCRYPTED_PASSWORD text,RANDOM_CODE text,OPT_TIME text)";
	private static final String CREATE_TABLE_NOTICE = "create table if not exists "
			+ APP_NOTICE_TABLE
			+ "("
			+ "NOTICE_ID integer,"
			+ "TITLE text,"
			+ "CONTENT text,"
			+ "SOURCE text,"
			+ "STATUS integer, "
			+ "TYPE integer,"
			+ "PRIORITY integer,"
			+ "NOTICE_TIME text,"
			+ "OBJECT_ID integer,"
			+ "OBJECT_NAME text,"
			+ "OBJECT_TYPE integer" + ")";
	private static final String CREATE_TABLE_MENU_CONFIG = "create table if not exists "
			+ APP_MENU_CONFIG_TABLE
			+ "(MENU_CONFIG_ID integer,MENU_ID integer,MENU_TYPE integer,MENU_URI text,MENU_PARAM text,IS_MAIN integer,CONFIG_CODE text)";
	/**
	 * ACCESS_PACKAGE is the package name that getIntegrApp(String) and the staff mapping query
	 * search on. BUSI_SYS_ID is the column that joins an app to its staff mappings.
	 */
	private static final String CREATE_TABLE_INTEGR_APP = "create table if not exists "
			+ APP_INTEGR_APP_TABLE
			+ "("
			+ "APP_ID integer, "
			+ "APP_NAME text, "
			+ "VERSION_CODE integer, "
			+ "VERSION_NAME text, "
			+ "DOWNLOAD_URL text, "
			+ "ACCESS_PACKAGE text, " + "BUSI_SYS_ID integer" + ")";
	private static final String CREATE_TABLE_UPLOAD_PHOTO = "create table if not exists " + "APP_UPLOAD_PHOTO"
			+ "("
			+ "UPLOAD_PHOTO_ID integer primary key autoincrement, "
			+ "PHOTO_PATH text,"
			+ "BUILD_TIME text"
			+ ")";

	/**
	 * STAFF_SIGNIN_ID is supplied by the caller rather than generated, and updateStaffSignin and
	 * deleteStaffSignin match on it. SIGNIN_TIME is text that hasTodaySignin searches with LIKE.
	 */
	private static final String CREATE_TABLE_STAFF_SIGNIN = "create table if not exists "
			+ APP_STAFF_SIGNIN_TABLE
			+ "("
			+ "STAFF_SIGNIN_ID integer,"
			+ "USERNAME text,"
			+ "STAFF_ID integer,"
			+ "STAFF_NAME text,"
			+ "SIGNIN_STATUS integer,"
			+ "SIGNIN_TIME text,"
			+ "LONGITUDE TEXT,"
			+ "LATITUDE TEXT,"
			+ "SIGNIN_TYPE integer,"
			+ "SIGNIN_ADDR text," + "CROODS_TYPE integer" + ")";
	/**
	 * Each row ties a local STAFF_ID and business system to the identity used in that system. Rows
	 * are added one at a time and cleared only in bulk by deleteAllStaffMapping.
	 */
	private static final String CREATE_TABLE_STAFF_MAPPING = "create table if not exists "
			+ APP_STAFF_MAPPING_TABLE
			+ "("
			+ "STAFF_MAPPING_ID integer,"
			+ "BUSI_SYS_ID integer,"
			+ "STAFF_ID integer,"
			+ "MAPPING_STAFF_ID mappingStaffId,"
			+ "MAPPING_STAFF_NAME text,"
			+ "MAPPING_JOB_ID integer,"
			+ "MAPPING_JOB_NAME text,"
			+ "MAPPING_ROLE_ID integer, "
			+ "MAPPING_ROLE_NAME text, "
			+ "MAPPING_USERNAME text" + ")";
	/**
	 * APK_MGR_LOG_ID is generated by SQLite and is the handle that updateApkMgrLogStatus takes.
	 * The getApkMgrLog lookups instead match APP_ID together with version and status.
	 */
	private static final String CREATE_TABLE_APK_MGR_LOG = "create table if not exists "
			+ APP_APK_MGR_LOG_TABLE
			+ "("
			+ "APK_MGR_LOG_ID integer primary key autoincrement, "
			+ "APP_ID integer, "
			+ "PACKAGE_NAME text, "
			+ "APP_MGR_STATUS integer,"
			+ "OPT_TIME text, "
			+ "VERSION_CODE integer, " + "VERSION_NAME text" + ")";
	/**
	 * addAppFlowCount and updateAppFlowCount expect one row per FLOW_COUNT_DATE string. Dates are
	 * text, so range queries over them compare strings.
	 */
	private static final String CREATE_TABLE_FLOW_COUNT = "create table if not exists "
			+ APP_FLOW_COUNT
			+ "("
			+ "FLOW_COUNT_ID integer primary key autoincrement, "
			+ "FLOW_COUNT_BYTES integer,"
			+ "FLOW_COUNT_DATE text" + ")";

	/**
	 * Key material for encryptString and decryptString. Its UTF-8 bytes feed DESKeySpec, which
	 * takes the first 8 bytes. Changing it means stored passwords no longer decrypt; decryptString
	 * then most likely fails and hands back the stored Base64 text.
	 */
	protected static final String PASSWORD_SECRET = "nottherealpasscode";
	/**
	 * Returns the trail points of one line in RECORD_DATE order. Because RECORD_DATE is text, the
	 * order is by string comparison.
	 */
	private static final String INSPECT_RECORD_TRAIL_QUERY_SQL_1 = "select INSPECT_RECORD_ID,LONGITUDE, LATITUDE, RES_TYPE_ID, CHECK_TYPE_ID, DESC, "
			+ " POINT_NAME,RECORD_DATE from INSPECT_RECORD_TRAIL"
			+ " where LINE_ID=?" + " order by RECORD_DATE asc  ";

	private Context mContext;

	/**
	 * Single handle opened in the constructor and used by every method here. It is protected so
	 * that subclasses can run their own statements on the same connection.
	 */
	protected SQLiteDatabase db;// 数据库访问对象

	/**
	 * Set only when external storage is mounted at construction. paramsCache is created in that
	 * same branch and is null otherwise, so any use of paramsCache must be guarded by this flag,
	 * as getCacheParam does.
	 */
	private boolean cached = false;
	private ParamsCache paramsCache;
	/**
	 * Decides once whether the parameter cache is available, then opens the database and makes
	 * sure every table exists. All work happens on the calling thread, including disk I/O.
	 */
	public BaseEBizDB(Context ctx) {
		mContext = ctx;
		
		// External storage state is read only here. If the card is mounted or removed later, this
		// instance keeps its original choice.
		boolean sdcard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdcard) {
			cached = true;
			// The cache lives in BaseConstants.BaseFolder.CACHES_FOLDER and gets the other
			// arguments exactly as shown.
			paramsCache = new ParamsCache(new File(
					BaseConstants.BaseFolder.CACHES_FOLDER), null, 100);
		}
		// MODE_PRIVATE keeps the file readable only by this app. No cursor factory is passed, so
		// the default cursors are used.
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);// 打开或者创建数据库
		// 创建表的SQL语句，当表存在是不会创建
		db.execSQL(CREATE_TABLE_SHORTCUT);
		db.execSQL(CREATE_TABLE_MENU);
		db.execSQL(CREATE_TABLE_MENU_CATALOG);
		db.execSQL(CREATE_TABLE_PARAM);
		db.execSQL(CREATE_TABLE_STAFF_PASSWORD);
		db.execSQL(CREATE_TABLE_MY_CAR);
		db.execSQL(CREATE_TABLE_MY_ADDRESS);
		db.execSQL(CREATE_TABLE_NOTICE);
		db.execSQL(CREATE_TABLE_MENU_CONFIG);
		db.execSQL(CREATE_TABLE_INTEGR_APP);
		db.execSQL(CREATE_TABLE_STAFF_SIGNIN);
		db.execSQL(CREATE_TABLE_STAFF_MAPPING);
		db.execSQL(CREATE_TABLE_APK_MGR_LOG);
		db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
		db.execSQL(CREATE_TABLE_FLOW_COUNT);
		db.execSQL(CREATE_TABLE_INSPECT_RECORD_TRAIL);
	}

	/**
	 * 加密字符串
	 * 
	 * @param clearText
	 *            待加密字符串
	 * @return
	 */
	public static String encryptString(String clearText) {
		// Result holder. A null input yields null, and any failure inside the try yields the input
		// itself.
		String encryptedStr = null;
		if (clearText == null) {
			encryptedStr = null;
		} else {
			try {
				// The key is rebuilt from PASSWORD_SECRET on every call, so encryptString and
				// decryptString always agree as long as the constant is unchanged.
				DESKeySpec keySpec = new DESKeySpec(
						PASSWORD_SECRET.getBytes("UTF-8"));
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey key = keyFactory.generateSecret(keySpec);
				// The bare "DES" transformation uses the provider's default mode and padding, and
				// decryptString asks for the same string, so both sides match.
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				// With the default padding the ciphertext is rounded up to whole 8-byte blocks. A
				// 5-byte password becomes 8 bytes, which Base64 turns into 12 characters.
				byte[] bytes = cipher.doFinal(clearText.getBytes("UTF-8"));
				encryptedStr = Base64.encodeBytes(bytes);
			} catch (Exception e) {
				// Any exception returns the clear text unchanged. A caller can't tell from the
				// result alone whether encryption took place.
				encryptedStr = clearText;
			}
		}
		return encryptedStr;
	}

	/**
	 * 解密字符串
	 * 
	 * @param encryptedString
	 * @return
	 */
	public static String decryptString(String encryptedString) {
		String decryptedString = null;
		// A null input is returned as null without touching the cipher, which is how getPassword
		// returns null for an unknown user.
		if (encryptedString == null) {
			decryptedString = null;
		} else {
			try {
				DESKeySpec keySpec = new DESKeySpec(
						PASSWORD_SECRET.getBytes("UTF-8"));
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey key = keyFactory.generateSecret(keySpec);
				// The stored value is Base64 text from encryptString, so it is decoded back to
				// cipher bytes before DES runs.
				byte[] encryptedWithoutB64 = Base64.decode(encryptedString);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);
				byte[] plainTextPwdBytes = cipher
						.doFinal(encryptedWithoutB64);
				// The bytes are turned into a String with the platform default charset, while
				// encryptString used UTF-8. The two agree where the default is UTF-8, as it is on
				// Android.
				decryptedString = new String(plainTextPwdBytes);
			} catch (Exception e) {
				// If decoding or decrypting fails, the input comes back unchanged. A value stored
				// as plain text by encryptString's fallback therefore reads back as itself.
				decryptedString = encryptedString;
			}
		}
		return decryptedString;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// After this, every method that touches db fails. Use a new instance to reopen the
		// database.
		db.close();
	}

	/**
	 * 添加APK升级记录
	 * 
	 * @param apkMgrLog
	 * @return
	 */
	public boolean addApkMgrLog(AppApkMgrLog apkMgrLog) {
		Log.d(TAG, "Call addApkMgrLog(AppApkMgrLog apkMgrLog) method");
		// Column names are matched to the APP_APK_MGR_LOG schema. APK_MGR_LOG_ID is left out so
		// that SQLite assigns it.
		ContentValues values = new ContentValues();
		boolean returnValue = false;
		values.put("APP_ID", apkMgrLog.getAppId());
		values.put("PACKAGE_NAME", apkMgrLog.getPackageName());
		values.put("APP_MGR_STATUS", apkMgrLog.getAppMgrStatus());
		values.put("OPT_TIME", apkMgrLog.getOptTime());
		values.put("VERSION_CODE", apkMgrLog.getVersionCode());
		values.put("VERSION_NAME", apkMgrLog.getVersionName());
		// Inserts and updates in this class lock on the instance, so writes made through one
		// object don't interleave. Deletes and reads here don't take this lock.
		synchronized (this) {
			// insert returns the new row id, or -1 on failure. With an autoincrement key the id
			// starts at 1, so a check for more than 0 separates success from failure.
			if (db.insert(APP_APK_MGR_LOG_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;// 返回是否添加成功
	}
	/**
	 * 添加流量统计
	 * 
	 * @param appFlowCount
	 * @return
	 */
	public boolean addAppFlowCount(AppFlowCount appFlowCount) {
		Log.d(TAG, "Call addAppFlowCount(AppFlowCount appFlowCount) method");
		ContentValues values = new ContentValues();
		boolean returnValue = false;
		// Only bytes and date are written. The date string becomes the key that updateAppFlowCount
		// and getAppFlowCount match on.
		values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
		values.put("FLOW_COUNT_DATE", appFlowCount.getFlowCountDate());
		synchronized (this) {
			if (db.insert(APP_FLOW_COUNT, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;// 返回是否添加成功
	}
	/**
	 * 更新流量
	 * @param appFlowCount
	 */
	public void updateAppFlowCount(AppFlowCount appFlowCount) {
		Log.d(TAG, "Call updateAppFlowCount(AppFlowCount appFlowCount) method");
		ContentValues values = new ContentValues();
		// Only the byte total changes; the row to change is chosen by the date. A date with no row
		// is left as it is, and getAppFlowCount returning null is the sign that addAppFlowCount is
		// needed instead.
		values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
		synchronized (this) {
			// String.valueOf turns a null date into the text "null", which matches no real row.
			db.update(APP_FLOW_COUNT, values, "FLOW_COUNT_DATE=?",
					new String[] { String.valueOf(appFlowCount.getFlowCountDate()) });
		}
	}
	/**
	 * 取得指定日期的流量
	 * @param date
	 * @return
	 */
	public Long getAppFlowCount(String date) {
		// Stays null when no row exists for the date, which lets callers tell "no record yet"
		// apart from a stored 0.
		Long appFlowCount = null;
		Log.d(TAG, "Call getAppFlowCount(String date) method");
		// If duplicate rows exist for one date, only the first row SQLite returns is read.
		Cursor c = db.query(APP_FLOW_COUNT, new String[] { "FLOW_COUNT_BYTES" },
				" FLOW_COUNT_DATE=?", new String[] { String.valueOf(date) }, null, null, null);
		if (c.moveToFirst()) {
			appFlowCount = c.getLong(0);
		}
		c.close();
		return appFlowCount;
	}
	/**
	 * 取日期范围内的流量
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public Long getAppFlowMonthCount(String startDate,String endDate) {
		Long appFlowCountMonth = null;
		Log.d(TAG, "Call getAppFlowCount(String date) method");
		// Both bounds are exclusive and the dates are compared as text. To cover a whole month
		// with yyyy-MM-dd keys, for example, the bounds must lie just outside the first and last
		// days, because equal strings are excluded.
		Cursor c = db.rawQuery("select sum(FLOW_COUNT_BYTES) FROM APP_FLOW_COUNT WHERE FLOW_COUNT_DATE > ? AND FLOW_COUNT_DATE < ?", new String[] {startDate,endDate});
		// An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds
		// even when no date falls in the range; the sum itself is then NULL.
		if (c.moveToFirst()) {
			appFlowCountMonth = c.getLong(0);
		}
		c.close();
		return appFlowCountMonth;
	}

	/**
	 * 删除APK升级记录
	 * 
	 * @param appId
	 * @return
	 */
	public boolean deleteApkMgrLog(Long appId) {
		boolean returnValue = false;
		// appId is written into the WHERE text. Every log row for that app is removed, whatever
		// its version or status, and a null appId becomes "= null", which matches nothing.
		int result = db.delete(APP_APK_MGR_LOG_TABLE, " APP_ID = "
				+ appId, null);
		Log.d(TAG, "deleteApkMgrLog delete: (" + result + ") records");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 更新APK升级记录升级状态
	 * 
	 * @param apkMgrLogId
	 * @param appMgrStatus
	 * @return
	 */
	public boolean updateApkMgrLogStatus(Long apkMgrLogId, Integer appMgrStatus) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		values.put("APP_MGR_STATUS", appMgrStatus);
		synchronized (this) {
			// apkMgrLogId.toString() requires a non-null id. The row is found by its generated
			// key, so at most one row changes.
			int rowsAffected = db.update(APP_APK_MGR_LOG_TABLE, values,
					" APK_MGR_LOG_ID = ?",
					new String[] { apkMgrLogId.toString() });
			if (rowsAffected > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 取得指定版本号的APK升级记录
	 * 
	 * @param appId
	 * @param versionCode
	 * @param apkMgrStatus
	 * @return
	 */
	public AppApkMgrLog getApkMgrLog(Long appId, Integer versionCode,
			Integer apkMgrStatus) {
		AppApkMgrLog item = null;
		Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
		// All three filters are written into the WHERE text. Any null argument becomes "= null",
		// which SQLite never treats as true, so the method then returns null.
		Cursor c = db
				.query(APP_APK_MGR_LOG_TABLE, new String[] {
						"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME",
						"APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE",
						"VERSION_NAME" }, " APP_ID = " + appId
						+ " AND VERSION_CODE=" + versionCode
						+ " AND APP_MGR_STATUS=" + apkMgrStatus, null, null,
						null, null);
		// Only the first matching row is used. On the result, appId and versionCode come from the
		// arguments and the other fields come from the cursor.
		if (c.moveToFirst()) {
			Long vApkMgrLogId = c.getLong(0);
			String packageName = c.getString(2);
			Integer appMgrStatus = c.getInt(3);
			String optTime = c.getString(4);
			String versionName = c.getString(6);
			item = new AppApkMgrLog();
			item.setApkMgrLogId(vApkMgrLogId);
			item.setAppId(appId);
			item.setAppMgrStatus(appMgrStatus);
			item.setOptTime(optTime);
			item.setPackageName(packageName);
			item.setVersionCode(versionCode);
			item.setVersionName(versionName);
		}
		c.close();
		return item;
	}

	/**
	 * 
	 * @param appId
	 * @param versionName
	 * @param apkMgrStatus
	 * @return
	 */
	public AppApkMgrLog getApkMgrLog(Long appId, String versionName,
			Integer apkMgrStatus) {
		AppApkMgrLog item = null;
		Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
		// VERSION_NAME is bound as an argument while APP_ID and status are written into the text.
		// String.valueOf turns a null versionName into the text "null".
		Cursor c = db
				.query(APP_APK_MGR_LOG_TABLE, new String[] {
						"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME",
						"APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE",
						"VERSION_NAME" }, " APP_ID = " + appId
						+ " AND VERSION_NAME=?"
						+ " AND APP_MGR_STATUS=" + apkMgrStatus,
						new String[] { String.valueOf(versionName) }, null,
						null, null);
		if (c.moveToFirst()) {
			Long vApkMgrLogId = c.getLong(0);
			String packageName = c.getString(2);
			Integer appMgrStatus = c.getInt(3);
			String optTime = c.getString(4);
			// This overload doesn't receive the version code, so it is read from column 5 of the
			// matching row.
			Integer versionCode = c.getInt(5);
			item = new AppApkMgrLog();
			item.setApkMgrLogId(vApkMgrLogId);
			item.setAppId(appId);
			item.setAppMgrStatus(appMgrStatus);
			item.setOptTime(optTime);
			item.setPackageName(packageName);
			item.setVersionCode(versionCode);
			item.setVersionName(versionName);
		}
		c.close();
		return item;
	}

	/**
	 * 
	 * @param appId
	 * @param versionName
	 * @param versionCode
	 * @param apkMgrStatus
	 * @return
	 */
	public AppApkMgrLog getApkMgrLog(Long appId, String versionName,
			Integer versionCode, Integer apkMgrStatus) {
		AppApkMgrLog item = null;
		Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
		// Matches on both version name and code. The version code is then reassigned from column
		// 5, which can only equal the argument, because the row was filtered on it.
		Cursor c = db
				.query(APP_APK_MGR_LOG_TABLE, new String[] {
						"APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME",
						"APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE",
						"VERSION_NAME" }, " APP_ID = " + appId
						+ " AND VERSION_NAME=?"
						+ " AND VERSION_CODE=" + versionCode
						+ " AND APP_MGR_STATUS=" + apkMgrStatus,
						new String[] { String.valueOf(versionName) }, null,
						null, null);
		if (c.moveToFirst()) {
			Long vApkMgrLogId = c.getLong(0);
			String packageName = c.getString(2);
			Integer appMgrStatus = c.getInt(3);
			String optTime = c.getString(4);
			versionCode = c.getInt(5);
			item = new AppApkMgrLog();
			item.setApkMgrLogId(vApkMgrLogId);
			item.setAppId(appId);
			item.setAppMgrStatus(appMgrStatus);
			item.setOptTime(optTime);
			item.setPackageName(packageName);
			item.setVersionCode(versionCode);
			item.setVersionName(versionName);
		}
		c.close();
		return item;
	}

	/**
	 * 添加一个快捷方式到数据库
	 * 
	 * @param staffId
	 * @param jobId
	 * @param menuId
	 */
	public boolean addShortcut(Long staffId, Long jobId, Long menuId) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// SHORTCUT_ID is left to autoincrement, so getShortcut's ordering by that id follows
		// insertion order.
		values.put("STAFF_ID", staffId);
		values.put("JOB_ID", jobId);
		values.put("MENU_ID", menuId);
		synchronized (this) {
			if (db.insert(APP_SHORTCUT_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 
	 * @param item
	 * @return
	 */
	public boolean addStaffMapping(AppStaffMapping item) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// STAFF_MAPPING_ID comes from the bean rather than SQLite. Nothing prevents inserting the
		// same mapping twice.
		values.put("STAFF_MAPPING_ID", item.getStaffMappingId());
		values.put("BUSI_SYS_ID", item.getBusiSysId());
		values.put("STAFF_ID", item.getStaffId());
		values.put("MAPPING_STAFF_ID", item.getMappingStaffId());
		values.put("MAPPING_STAFF_NAME", item.getMappingStaffName());
		values.put("MAPPING_JOB_ID", item.getMappingJobId());
		values.put("MAPPING_JOB_NAME", item.getMappingJobName());
		values.put("MAPPING_ROLE_ID", item.getMappingRoleId());
		values.put("MAPPING_ROLE_NAME", item.getMappingRoleName());
		values.put("MAPPING_USERNAME", item.getMappingUsername());
		synchronized (this) {
			if (db.insert(APP_STAFF_MAPPING_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 
	 * @param packageName
	 * @return
	 */
	public AppStaffMapping getStaffMapping(String packageName) {
		AppStaffMapping item = null;
		// packageName is bound as the single argument of STAFF_MAPPING_QUERY_SQL_1.
		Cursor c = db.rawQuery(STAFF_MAPPING_QUERY_SQL_1, new String[] { packageName });
		// Only the first joined row is read. The returned bean gets the MAPPING_* fields but not
		// STAFF_ID or BUSI_SYS_ID, since the query doesn't select them.
		if (c.moveToFirst()) {
			Long mappingStaffId = c.getLong(0);
			String mappingStaffName = c.getString(1);
			String mappingUsername = c.getString(2);
			Long mappingJobId = c.getLong(3);
			String mappingJobName = c.getString(4);
			Long mappingRoleId = c.getLong(5);
			String mappingRoleName = c.getString(6);
			item = new AppStaffMapping();
			item.setMappingStaffId(mappingStaffId);
			item.setMappingStaffName(mappingStaffName);
			item.setMappingUsername(mappingUsername);
			item.setMappingJobId(mappingJobId);
			item.setMappingJobName(mappingJobName);
			item.setMappingRoleId(mappingRoleId);
			item.setMappingRoleName(mappingRoleName);
		}
		c.close();
		return item;
	}

	/**
	 * 
	 * @return
	 */
	public boolean deleteAllStaffMapping() {
		boolean returnValue = false;
		// A null WHERE clause deletes every row and returns the count. An already empty table
		// therefore gives false even though nothing went wrong.
		int result = db.delete(APP_STAFF_MAPPING_TABLE, null, null);
		Log.d(TAG, "deleteAllStaffMapping删除: " + result + "记录");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 删除指定快捷方式的快捷方式
	 * 
	 * @param shortcutId
	 * @return
	 */
	public boolean deleteShortcut(Long shortcutId) {
		boolean returnValue = false;
		// Removes one shortcut by its generated key. A null id becomes "=null" and removes
		// nothing.
		int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "SHORTCUT_ID="
				+ shortcutId, null);
		if (rowsAffected > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 删除指定岗位下的所有快捷方式
	 * 
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public boolean deleteShortcut(Long staffId, Long jobId) {
		boolean returnValue = false;
		// Clears every shortcut of one staff and job; this is the first step when a whole shortcut
		// set is rewritten.
		int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId
				+ " AND JOB_ID=" + jobId, null);
		if (rowsAffected > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 删除指定快捷方式
	 * 
	 * @param menuId
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public boolean deleteShortcut(Long menuId, Long staffId, Long jobId) {
		boolean returnValue = false;
		// Removes the shortcut for one menu under one staff and job. If duplicate rows exist, all
		// of them go in this one call.
		int rowsAffected = db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId
				+ " AND JOB_ID=" + jobId + " AND MENU_ID=" + menuId,
				null);
		if (rowsAffected > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 判断指定岗位下是否有指定ID的快捷方式
	 * 
	 * @param staffId
	 * @param jobId
	 * @param menuId
	 * @return
	 */
	public boolean hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) {
		boolean returnValue = false;
		// Any null argument returns false without querying, so a missing id reads as "no
		// shortcut".
		if (staffId != null && jobId != null && menuId != null) {
			Log.d(TAG,
					"Call hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) method");
			Cursor c = db.query(APP_SHORTCUT_TABLE,
					new String[] { "MENU_ID" }, " STAFF_ID=" + staffId
							+ " AND JOB_ID=" + jobId + " AND MENU_ID = "
							+ menuId, null, null, null, null);
			// moveToFirst is true exactly when at least one row matched, which makes it the
			// existence test.
			returnValue = c.moveToFirst();
			c.close();
		}
		return returnValue;
	}

	/**
	 * 返回当前岗位所有快捷方式的列表
	 * 
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public List<ShortcutMenuEx> getShortcutMenuEx(Long staffId, Long jobId) {
		List<ShortcutMenuEx> resultList;
		// With a null staff or job the method returns Collections.emptyList(), which is immutable,
		// so callers must not add to that result.
		if (staffId != null && jobId != null) {
			Log.d(TAG,
					"Call getShortcutMenuEx(Long staffId, Long jobId) method");
			Cursor c = db.rawQuery(SHORTCUT_MENU_QUERY_SQL_1, new String[] {
					staffId.toString(), jobId.toString() });
			// The loop runs getCount() times, so an empty cursor is never read. With rows, each
			// pass reads the current row and then moves on.
			c.moveToFirst();
			int count = c.getCount();
			resultList = new ArrayList<ShortcutMenuEx>(count);
			for (int i = 0; i < count; i++) {
				Long menuCatalogId = c.getLong(0);
				String catalogName = c.getString(1);
				String catalogIconUri = c.getString(2);
				Integer catalogIndex = c.getInt(3);
				Long menuId = c.getLong(4);
				String menuName = c.getString(5);
				String menuIconUri = c.getString(6);
				Integer menuType = c.getInt(7);
				Integer menuIndex = c.getInt(8);
				ShortcutMenuEx item = new ShortcutMenuEx();
				item.setMenuCatalogId(menuCatalogId);
				item.setCatalogName(catalogName);
				item.setCatalogIconUri(catalogIconUri);
				item.setCatalogIndex(catalogIndex);
				item.setMenuId(menuId);
				item.setMenuName(menuName);
				item.setMenuIconUri(menuIconUri);
				item.setMenuType(menuType);
				item.setMenuIndex(menuIndex);
				// Staff and job are taken from the arguments rather than from columns 9 and 10.
				// They match anyway, because the join filtered on them.
				item.setJobId(jobId);
				item.setStaffId(staffId);
				resultList.add(item);
				c.moveToNext();
			}
			c.close();
		} else {
			resultList = Collections.emptyList();
		}
		return resultList;
	}

	/**
	 * 获取指定分类下当前岗位的快捷方式菜单
	 * 
	 * @param menuCatalogId
	 * @param staffId
	 * @param jobId
	 */
	public List<AppMenu> getShortcutMenu(Long menuCatalogId, Long staffId,
			Long jobId) {
		Log.d(TAG,
				"Call getShortcutMenu(Long menuCatalogId, Long staffId, Long jobId) method");
		// Each argument is converted with toString(), so all three must be non-null, unlike
		// getShortcutMenuEx, which checks for null first.
		Cursor c = db.rawQuery(SHORTCUT_QUERY_SQL_1, new String[] {
				menuCatalogId.toString(), staffId.toString(), jobId.toString() });
		c.moveToFirst();
		int count = c.getCount();
		List<AppMenu> resultList = new ArrayList<AppMenu>(count);
		for (int i = 0; i < count; i++) {
			Long menuId = c.getLong(0);
			String menuName = c.getString(1);
			String menuIconUri = c.getString(2);
			Integer menuIndex = c.getInt(3);
			AppMenu item = new AppMenu();
			item.setMenuId(menuId);
			item.setMenuName(menuName);
			item.setMenuIconUri(menuIconUri);
			item.setMenuIndex(menuIndex);
			// The query returns no catalog or job columns, so these fields are copied from the
			// arguments, which the SQL filtered on.
			item.setMenuCatalogId(menuCatalogId);
			item.setJobId(jobId);
			item.setStaffId(staffId);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 获取岗位的所有快捷方式
	 * 
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public List<AppShortcut> getShortcut(Long staffId, Long jobId) {
		Log.d(TAG, "Call getShortcut(Long staffId, Long jobId) method");
		// Ordering by the autoincrement SHORTCUT_ID puts shortcuts in the order they were added.
		Cursor c = db.query(APP_SHORTCUT_TABLE, new String[] { "SHORTCUT_ID",
				"MENU_ID" }, " STAFF_ID=" + staffId
				+ " AND JOB_ID=" + jobId, null, null, null, "SHORTCUT_ID");
		c.moveToFirst();
		int count = c.getCount();
		List<AppShortcut> resultList = new ArrayList<AppShortcut>(count);
		for (int i = 0; i < count; i++) {
			Long shortcutId = c.getLong(0);
			Long menuId = c.getLong(1);
			// The index is the 0-based position in that order, so the third shortcut gets 2. It is
			// computed on every read and not stored.
			Integer shortcutIndex = i;
			AppShortcut item = new AppShortcut();
			item.setShortcutId(shortcutId);
			item.setMenuId(menuId);
			item.setStaffId(staffId);
			item.setJobId(jobId);
			item.setShortcutIndex(shortcutIndex);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 参数添加
	 * 
	 * @param gcode
	 * @param mcode
	 * @param mname
	 * @return 是否添加成功
	 */
	public boolean addParam(String gcode, int mcode, String mname) {
		ContentValues values = new ContentValues();
		boolean returnValue = false;
		// The keys are lower case while the schema uses GCODE, MCODE and MNAME. SQLite column
		// names ignore case, so they still match.
		values.put("gcode", gcode);
		values.put("mcode", mcode);
		values.put("mname", mname);
		synchronized (this) {
			if (db.insert(APP_PARAM_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;// 返回是否添加成功
	}

	public String getParam(String gcode, Integer mcode) {
		String mname = null;
		// A blank group code or a null member code returns null without a query.
		if (StringUtils.isBlank(gcode) || mcode == null) {
			return mname;
		}
		// GCODE is bound as an argument and MCODE is written into the text, which is safe for an
		// Integer. The first matching row's name is returned.
		Cursor c = db.query(APP_PARAM_TABLE, new String[] { "MNAME" },
				" GCODE = ? AND MCODE = " + mcode, new String[] { gcode }, null,
				null, null);
		if (c.moveToFirst()) {
			mname = c.getString(0);
		}
		c.close();
		return mname;
	}

	public String getCacheParam(String gcode, Integer mcode) {
		String mname = null;
		if (StringUtils.isBlank(gcode) || mcode == null) {
			return mname;
		}
		// Cache key is the group code, '#', and the member code; group "A" with code 3 gives
		// "A#3".
		if (cached) {
			String name = gcode + "#" + mcode;
			mname = paramsCache.get(name);
		}

		// Falls back to the database on a cache miss, and also whenever the cache was never
		// created.
		if (mname == null) {
			Cursor c = db.query(APP_PARAM_TABLE, new String[] { "MNAME" },
					" GCODE = ? AND MCODE = " + mcode, new String[] { gcode },
					null, null, null);
			if (c.moveToFirst()) {
				mname = c.getString(0);
			}
			c.close();

			// Only names that were found get cached, so a missing parameter is queried again on
			// every call. Entries are written only here, and no method in this class removes them.
			if (mname != null && cached) {
				paramsCache.put(gcode + "#" + mcode, mname);
			}
		}
		return mname;
	}
	
	/**
	 * 参数添加
	 * 
	 * @param param
	 * @return 是否添加成功
	 */
	public boolean addParam(AppParam param) {
		// Single-item form that unpacks the bean into the three-argument insert.
		return addParam(param.getGcode(), param.getMcode(), param.getMname());
	}

	/**
	 * 批量添加参数
	 * 
	 * @param paramList
	 */

	public void addParam(List<AppParam> paramList) {
		// A null or empty list is a no-op.
		if (paramList == null || paramList.size() == 0) {
			return;
		}
		// Each parameter goes through its own insert, with no shared transaction. A failed insert
		// returns false, which is ignored, and the loop continues.
		for (int i = 0; i < paramList.size(); i++) {
			addParam(paramList.get(i));
		}
	}

	/**
	 * 更新参数
	 * 
	 * @param paramId
	 * @param paramHash
	 */
	public void updateParam(int paramId, HashMap<?, ?> paramHash) {
		ContentValues values = new ContentValues();
		// Each of the three keys must be present with a non-null value, because toString() is
		// called on it. mcode arrives as text and is stored under the column's integer type.
		values.put("gcode", paramHash.get("gcode").toString());
		values.put("mcode", paramHash.get("mcode").toString());
		values.put("mname", paramHash.get("mname").toString());
		synchronized (this) {
			// param_id matches the PARAM_ID primary key, so at most one row changes. The row count
			// isn't reported.
			db.update(APP_PARAM_TABLE, values, "param_id=" + paramId, null);
		}
	}

	/**
	 * 删除指定参数
	 * 
	 * @param paramId
	 * @return 是否删除成功
	 */
	public boolean deleteParam(int paramId) {
		boolean returnValue = false;
		// Success means exactly one row was deleted. PARAM_ID is a unique key, so that holds
		// whenever the row existed.
		if (db.delete(APP_PARAM_TABLE, "param_id=" + paramId, null) == 1) {
			returnValue = true;
		}
		return returnValue;
	}

	public boolean deleteAllParam() {
		boolean returnValue = false;
		// Removes every parameter row. Entries already in paramsCache are not cleared by this.
		int result = db.delete(APP_PARAM_TABLE, null, null);
		Log.d(TAG, "deleteAllParam删除: " + result + "记录");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 添加一条菜单项到数据库
	 * 
	 * @param item
	 * @return
	 */
	public boolean addMenu(AppMenu item) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		values.put("MENU_ID", item.getMenuId());
		values.put("MENU_NAME", item.getMenuName());
		values.put("MENU_TYPE", item.getMenuType());
		values.put("MENU_INDEX", item.getMenuIndex());
		values.put("MENU_ICON_URI", item.getMenuIconUri());
		values.put("MENU_CATALOG_ID", item.getMenuCatalogId());
		values.put("STAFF_ID", item.getStaffId());
		values.put("JOB_ID", item.getJobId());
		synchronized (this) {
			// Insert success is judged by the returned row id, as in the other add methods.
			if (db.insert(APP_MENU_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 删除指定的菜单项
	 * 
	 * @param menuId
	 * @return
	 */
	public boolean deleteMenu(Long menuId) {
		boolean returnValue = false;
		// Success means exactly one row. Because MENU_ID can repeat across staff and job, several
		// rows may be deleted and the result is still false.
		if (db.delete(APP_MENU_TABLE, "MENU_ID=" + menuId, null) == 1) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 删除表中所有记录
	 * 
	 * @return
	 */
	public boolean deleteAllMenu() {
		Log.d(TAG, "删除所有菜单");
		boolean returnValue = false;
		// Empties the table and reports true only if rows existed; typically used before a full
		// reload through addMenu.
		int result = db.delete(APP_MENU_TABLE, null, null);
		Log.d(TAG, "deleteAllMenu删除: " + result + "记录");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 获取指定分类下的菜单项列表
	 * 
	 * @param catalogId
	 * @return
	 */
	public List<AppMenu> getMenu(Long catalogId) {
		Log.d(TAG, "Call getMenu(Long catalogId) method");
		// Filters on catalog only, so menus of every staff and job in that catalog come back,
		// ordered by MENU_INDEX.
		Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID",
				"MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
				"MENU_CATALOG_ID", "STAFF_ID", "JOB_ID" }, " MENU_CATALOG_ID="
				+ catalogId, null, null, null, "MENU_INDEX");
		c.moveToFirst();
		int count = c.getCount();
		List<AppMenu> resultList = new ArrayList<AppMenu>(count);
		for (int i = 0; i < count; i++) {
			Long menuId = c.getLong(0);
			String menuName = c.getString(1);
			String menuIconUri = c.getString(2);
			Integer menuType = c.getInt(3);
			Integer menuIndex = c.getInt(4);
			Long menuCatalogId = c.getLong(5);
			Long staffId = c.getLong(6);
			Long jobId = c.getLong(7);
			AppMenu item = new AppMenu();
			item.setMenuId(menuId);
			item.setMenuName(menuName);
			item.setMenuType(menuType);
			item.setMenuIndex(menuIndex);
			item.setMenuIconUri(menuIconUri);
			item.setMenuCatalogId(menuCatalogId);
			item.setStaffId(staffId);
			item.setJobId(jobId);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 获取指定分类下的菜单项列表
	 * 
	 * @param menuCatalogId
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public List<AppMenu> getMenu(Long menuCatalogId, Long staffId, Long jobId) {
		Log.d(TAG,
				"Call getMenu(Long menuCatalogId, Long staffId, Long jobId) method");
		// Narrows the catalog lookup to one staff and job. Those two values are copied from the
		// arguments rather than selected.
		Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID",
				"MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
				"MENU_CATALOG_ID" }, " STAFF_ID=" + staffId + " AND JOB_ID="
				+ jobId + " AND MENU_CATALOG_ID=" + menuCatalogId, null, null,
				null, "MENU_INDEX");
		c.moveToFirst();
		int count = c.getCount();
		List<AppMenu> resultList = new ArrayList<AppMenu>(count);
		for (int i = 0; i < count; i++) {
			Long vMenuId = c.getLong(0);
			String vMenuName = c.getString(1);
			String vMenuIconUri = c.getString(2);
			Integer vMenuType = c.getInt(3);
			Integer vMenuIndex = c.getInt(4);
			Long vMenuCatalogId = c.getLong(5);
			AppMenu item = new AppMenu();
			item.setMenuId(vMenuId);
			item.setMenuName(vMenuName);
			item.setMenuType(vMenuType);
			item.setMenuIndex(vMenuIndex);
			item.setMenuIconUri(vMenuIconUri);
			item.setMenuCatalogId(vMenuCatalogId);
			item.setStaffId(staffId);
			item.setJobId(jobId);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 按岗位ID获取菜单项列表
	 * 
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public List<AppMenu> getMenu(Long staffId, Long jobId) {
		Log.d(TAG, "Call getMenu(Long staffId, Long jobId) method");
		// Returns all menus of one staff and job across every catalog, in MENU_INDEX order; menus
		// from different catalogs interleave by index.
		Cursor c = db.query(APP_MENU_TABLE, new String[] { "MENU_ID",
				"MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
				"MENU_CATALOG_ID" }, " STAFF_ID=" + staffId + " AND JOB_ID="
				+ jobId, null, null, null, "MENU_INDEX");
		c.moveToFirst();
		int count = c.getCount();
		List<AppMenu> resultList = new ArrayList<AppMenu>(count);
		for (int i = 0; i < count; i++) {
			Long menuId = c.getLong(0);
			String menuName = c.getString(1);
			String menuIconUri = c.getString(2);
			Integer menuType = c.getInt(3);
			Integer menuIndex = c.getInt(4);
			Long menuCatalogId = c.getLong(5);
			AppMenu item = new AppMenu();
			item.setMenuId(menuId);
			item.setMenuName(menuName);
			item.setMenuType(menuType);
			item.setMenuIndex(menuIndex);
			item.setMenuIconUri(menuIconUri);
			item.setMenuCatalogId(menuCatalogId);
			item.setStaffId(staffId);
			item.setJobId(jobId);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 添加一条菜单分类到数据库
	 * 
	 * @param catalog
	 * @return 是否成功
	 */
	public boolean addMenuCatalog(AppMenuCatalog catalog) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		values.put("MENU_CATALOG_ID", catalog.getMenuCatalogId());
		values.put("CATALOG_NAME", catalog.getCatalogName());
		values.put("CATALOG_INDEX", catalog.getCatalogIndex());
		values.put("CATALOG_ICON_URI", catalog.getCatalogIconUri());
		values.put("STAFF_ID", catalog.getStaffId());
		values.put("JOB_ID", catalog.getJobId());
		synchronized (this) {
			// Catalog rows are keyed by the bean's own MENU_CATALOG_ID together with staff and
			// job; nothing stops duplicates.
			if (db.insert(APP_MENU_CATALOG_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 删除指定的菜单项分类
	 * 
	 * @param menuCatalogId
	 * @return
	 */
	public boolean deleteMenuCatalog(Long menuCatalogId) {
		boolean returnValue = false;
		// As with deleteMenu, success requires exactly one deleted row, which shared catalog ids
		// across owners can prevent.
		if (db.delete(APP_MENU_CATALOG_TABLE, "MENU_CATALOG_ID="
				+ menuCatalogId, null) == 1) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 删除表中所有记录
	 * 
	 * @return
	 */
	public boolean deleteAllMenuCatalog() {
		Log.d(TAG, "删除所有菜单分类");
		boolean returnValue = false;
		// Empties every catalog; true only if there was something to delete.
		int result = db.delete(APP_MENU_CATALOG_TABLE, null, null);
		Log.d(TAG, "deleteAllMenuCatalog删除: " + result + "记录");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 按岗位ID获取菜单分类列表
	 * 
	 * @param staffId
	 * @param jobId
	 * @return
	 */
	public List<AppMenuCatalog> getMenuCatalog(Long staffId, Long jobId) {
		Log.d(TAG, "Call getMenuCatalog(Long staffId, Long jobId) method");
		// Ordered by CATALOG_INDEX, the same order SHORTCUT_MENU_QUERY_SQL_1 uses for its groups.
		Cursor c = db.query(APP_MENU_CATALOG_TABLE, new String[] {
				"MENU_CATALOG_ID", "CATALOG_NAME", "CATALOG_INDEX",
				"CATALOG_ICON_URI" }, " STAFF_ID=" + staffId + " AND JOB_ID="
				+ jobId, null, null, null, "CATALOG_INDEX");
		c.moveToFirst();
		int count = c.getCount();
		List<AppMenuCatalog> resultList = new ArrayList<AppMenuCatalog>(count);
		for (int i = 0; i < count; i++) {
			Long menuCatalogId = c.getLong(0);
			String catalogName = c.getString(1);
			Integer catalogIndex = c.getInt(2);
			String catalogIconUri = c.getString(3);
			AppMenuCatalog item = new AppMenuCatalog();
			item.setMenuCatalogId(menuCatalogId);
			item.setCatalogName(catalogName);
			item.setCatalogIndex(catalogIndex);
			item.setCatalogIconUri(catalogIconUri);
			item.setStaffId(staffId);
			item.setJobId(jobId);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 读取密码
	 * 
	 * @return
	 */
	public String getPassword(String username) {
		String encryptedPasswd = null;
		// String.valueOf turns a null username into the text "null", so a null username finds no
		// row.
		Cursor c = db.query(APP_STAFF_PASSWORD_TABLE,
				new String[] { "ENCRYPTED_PASSWORD" }, " USERNAME = ? ",
				new String[] { String.valueOf(username) }, null, null, null);
		if (c.moveToFirst()) {
			encryptedPasswd = c.getString(0);
		}
		c.close();
		// No row leaves the value null, and decryptString returns null for null. A value that
		// doesn't decrypt is returned as stored.
		return decryptString(encryptedPasswd);
	}

	/***
	 * 根据用户名，查询数据库是否存在该用户名记录
	 * 
	 * @param username
	 * @return
	 */
	public String getUsername(String username) {
		String tUsername = null;
		// Returns the stored username or null; addOrUpdatePassword uses it as an existence check.
		Cursor c = db.query(APP_STAFF_PASSWORD_TABLE,
				new String[] { "USERNAME" }, " USERNAME=? ",
				new String[] { String.valueOf(username) }, null, null, null);
		if (c.moveToFirst()) {
			tUsername = c.getString(0);
		}
		c.close();
		return tUsername;
	}

	/**
	 * 添加密码,自动编码
	 * 
	 * @param password
	 * @return
	 */
	public boolean addPassword(String username, String password) {
		boolean returnValue = false;
		// Encrypted before storing. RANDOM_CODE and OPT_TIME are not set, so they stay NULL.
		String encryptedStr = encryptString(password);
		ContentValues values = new ContentValues();
		values.put("USERNAME", username);
		values.put("ENCRYPTED_PASSWORD", encryptedStr);
		synchronized (this) {
			if (db.insert(APP_STAFF_PASSWORD_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 保存密码,自动编码
	 * 
	 * @param password
	 */
	public void updatePassword(String username, String password) {
		String encryptedStr = encryptString(password);
		ContentValues values = new ContentValues();
		values.put("ENCRYPTED_PASSWORD", encryptedStr);
		synchronized (this) {
			// Changes the password of every row with this username. Nothing is inserted when no
			// row exists.
			db.update(APP_STAFF_PASSWORD_TABLE, values, " USERNAME = ? ",
					new String[] { String.valueOf(username) });
		}
	}

	/**
	 * 添加或者修改密码
	 * 
	 * @param password
	 */
	public void addOrUpdatePassword(String username, String password) {
		// A stored username that is blank counts as missing under isNotBlank, so a new row is
		// inserted beside it.
		String tUsername = getUsername(username);
		if (StringUtils.isNotBlank(tUsername)) {
			updatePassword(username, password);
		} else {
			addPassword(username, password);
		}
	}

	/**
	 * 添加通知
	 * 
	 * @param notice
	 * @return
	 */
	public boolean addNotice(AppNotice notice) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// Every column of APP_NOTICE is filled from the bean, including the caller-supplied
		// NOTICE_ID; nothing checks whether it already exists.
		values.put("NOTICE_ID", notice.getNoticeId());
		values.put("TITLE", notice.getTitle());
		values.put("CONTENT", notice.getContent());
		values.put("SOURCE", notice.getSource());
		values.put("STATUS", notice.getStatus());
		values.put("PRIORITY", notice.getPriority());
		values.put("TYPE", notice.getType());
		values.put("NOTICE_TIME", notice.getNoticeTime());
		values.put("OBJECT_ID", notice.getObjectId());
		values.put("OBJECT_NAME", notice.getObjectName());
		values.put("OBJECT_TYPE", notice.getObjectType());
		synchronized (this) {
			if (db.insert(APP_NOTICE_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 清空菜单配置
	 * 
	 * @return
	 */
	public boolean deleteAllMenuConfig() {
		boolean returnValue = false;
		// Clears the whole table; true only if rows existed.
		int result = db.delete(APP_MENU_CONFIG_TABLE, null, null);
		Log.d(TAG, "deleteAllMenuConfig删除: " + result + "记录");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 按包名取集成应用
	 * 
	 * @param packageName
	 */
	public AppIntegrApp getIntegrApp(String packageName) {
		Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
		// Returns the first app whose package matches, or null. This is the only lookup here that
		// also fills accessPackage.
		Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] { "APP_ID",
				"APP_NAME", "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL",
				"BUSI_SYS_ID", "ACCESS_PACKAGE" }, " ACCESS_PACKAGE=? ",
				new String[] { String.valueOf(packageName) }, null, null, null);
		AppIntegrApp item = null;
		if (c.moveToFirst()) {
			item = new AppIntegrApp();
			item.setAppId(c.getLong(0));
			item.setAppName(c.getString(1));
			item.setVersionCode(c.getInt(2));
			item.setVersionName(c.getString(3));
			item.setDownloadUrl(c.getString(4));
			item.setBusiSysId(c.getLong(5));
			item.setAccessPackage(c.getString(6));
		}
		c.close();
		return item;

	}

	/**
	 * 按应用ID取集成应用
	 * 
	 * @param appId
	 */
	public AppIntegrApp getIntegrApp(Long appId) {
		Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
		// ACCESS_PACKAGE isn't selected, so the returned bean keeps its default for that field.
		Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] { "APP_ID",
				"APP_NAME", "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL",
				"BUSI_SYS_ID" }, " APP_ID=" + appId, null, null, null, null);
		AppIntegrApp item = null;
		if (c.moveToFirst()) {
			item = new AppIntegrApp();
			item.setAppId(c.getLong(0));
			item.setAppName(c.getString(1));
			item.setVersionCode(c.getInt(2));
			item.setVersionName(c.getString(3));
			item.setDownloadUrl(c.getString(4));
			item.setBusiSysId(c.getLong(5));
		}
		c.close();
		return item;
	}

	/**
	 * 获取应用ID最大的集成应用
	 * 
	 * @return
	 */
	public AppIntegrApp getLatestIntegrApp() {
		Log.d(TAG, "Call getLatestIntegrApp() method");
		// Sorting by APP_ID descending and taking the first row gives the app with the highest id,
		// or null when the table is empty.
		Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[] { "APP_ID",
				"APP_NAME", "VERSION_CODE", "VERSION_NAME", "DOWNLOAD_URL",
				"BUSI_SYS_ID" }, null, null, null, null, "APP_ID desc");
		AppIntegrApp item = null;
		if (c.moveToFirst()) {
			item = new AppIntegrApp();
			item.setAppId(c.getLong(0));
			item.setAppName(c.getString(1));
			item.setVersionCode(c.getInt(2));
			item.setVersionName(c.getString(3));
			item.setDownloadUrl(c.getString(4));
			item.setBusiSysId(c.getLong(5));
		}
		c.close();
		return item;
	}

	/**
	 * 添加集成应用列表项
	 * 
	 * @param item
	 * @return
	 */
	public boolean addIntegrApp(AppIntegrApp item) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// APP_ID comes from the bean, so adding the same app twice leaves two rows, and the
		// lookups then return only one of them.
		values.put("APP_ID", item.getAppId());
		values.put("APP_NAME", item.getAppName());
		values.put("VERSION_CODE", item.getVersionCode());
		values.put("VERSION_NAME", item.getVersionName());
		values.put("DOWNLOAD_URL", item.getDownloadUrl());
		values.put("BUSI_SYS_ID", item.getBusiSysId());
		values.put("ACCESS_PACKAGE", item.getAccessPackage());
		synchronized (this) {
			if (db.insert(APP_INTEGR_APP_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 删除指定的集成应用
	 * 
	 * @param appId
	 * @return
	 */
	public boolean deleteIntegrApp(Long appId) {
		boolean returnValue = false;
		// Removes every row with this APP_ID. A null id becomes "= null" and removes nothing.
		int result = db.delete(APP_INTEGR_APP_TABLE, " APP_ID = " + appId, null);
		Log.d(TAG, "deleteIntegrApp delete: (" + result + ") records");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 清空集成应用列表
	 * 
	 * @return
	 */
	public boolean deleteAllIntegrApp() {
		boolean returnValue = false;
		// Empties the app list. This also empties the result of the staff mapping query, which
		// joins on it.
		int result = db.delete(APP_INTEGR_APP_TABLE, null, null);
		Log.d(TAG, "集成应用列表删除: " + result + "记录");
		if (result > 0) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * @param staffSignin
	 * @return
	 */
	public boolean addStaffSignin(AppStaffSignin staffSignin) {
		Log.d(TAG, "添加用户签到记录到sqlite");
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// The sign-in id is supplied by the caller; update and delete rely on it to find the row
		// later.
		values.put("STAFF_SIGNIN_ID", staffSignin.getStaffSigninId());
		values.put("STAFF_ID", staffSignin.getStaffId());
		values.put("STAFF_NAME", staffSignin.getStaffName());
		values.put("USERNAME", staffSignin.getUsername());
		values.put("SIGNIN_TIME", staffSignin.getSigninTime());
		values.put("LONGITUDE", staffSignin.getLongitude());
		values.put("LATITUDE", staffSignin.getLatitude());
		values.put("SIGNIN_TYPE", staffSignin.getSigninType());
		values.put("SIGNIN_STATUS", staffSignin.getSigninStatus());
		values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
		values.put("CROODS_TYPE", staffSignin.getCroodsType());
		synchronized (this) {
			if (db.insert(APP_STAFF_SIGNIN_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}

		return returnValue;
	}

	/**
	 * @param staffSignin
	 * @return
	 */
	public boolean updateStaffSignin(AppStaffSignin staffSignin) {
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// Only the address is changed, and the row is found by the bean's sign-in id.
		values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
		synchronized (this) {
			int rowsAffected = db.update(APP_STAFF_SIGNIN_TABLE, values,
					"STAFF_SIGNIN_ID=?", new String[] { String
							.valueOf(staffSignin.getStaffSigninId()) });
			// True when at least one row matched the id.
			returnValue = rowsAffected > 0;
		}
		return returnValue;
	}

	/**
	 * @param id
	 * @return
	 */
	public boolean deleteStaffSignin(Long id) {
		// String.valueOf turns a null id into "null", which matches no row, so the result is
		// false.
		return db.delete(APP_STAFF_SIGNIN_TABLE, "STAFF_SIGNIN_ID=?",
				new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * @param staffId
	 * @return
	 */
	public boolean hasTodaySignin(Long staffId) {
		// Today's date comes from the device clock and the default time zone, formatted the way
		// SIGNIN_TIME is expected to start.
		String nowStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean has = false;
		// LIKE with % on both sides matches any SIGNIN_TIME containing today's date string, for
		// example one followed by a time of day. staffId is written into the text.
		Cursor c = db.query(APP_STAFF_SIGNIN_TABLE,
				new String[] { "SIGNIN_TIME" }, " SIGNIN_TIME like '%"
						+ nowStr + "%' AND STAFF_ID = " + staffId, null, null,
				null, null);
		if (c.moveToFirst()) {
			has = true;
		}
		c.close();
		return has;
	}

	/**
	 * @param staffId
	 * @return
	 */
	public List<AppStaffSignin> querySigninHisList(Long staffId) {
		// Selects every column and looks each one up by name, so the reads don't depend on column
		// order. No ORDER BY is given, so the order is whatever SQLite yields.
		Cursor cursor = db.query(APP_STAFF_SIGNIN_TABLE, new String[] { "*" },
				"STAFF_ID = " + staffId, null, null, null, null);
		List<AppStaffSignin> list = new ArrayList<AppStaffSignin>();
		// The cursor starts before the first row, so the first moveToNext lands on row 0. An empty
		// result skips the loop and returns an empty list.
		while (cursor.moveToNext()) {
			Long staffSigninId = cursor.getLong(cursor
					.getColumnIndex("STAFF_SIGNIN_ID"));
			// STAFF_ID is read as a string here even though the column is declared integer; the
			// bean's setter takes that string.
			String vStaffId = cursor.getString(cursor
					.getColumnIndex("STAFF_ID"));
			String staffName = cursor.getString(cursor
					.getColumnIndex("STAFF_NAME"));
			String username = cursor.getString(cursor
					.getColumnIndex("USERNAME"));
			String signinTime = cursor.getString(cursor
					.getColumnIndex("SIGNIN_TIME"));
			String signinAddr = cursor.getString(cursor
					.getColumnIndex("SIGNIN_ADDR"));
			String longitude = cursor.getString(cursor
					.getColumnIndex("LONGITUDE"));
			String latitude = cursor.getString(cursor
					.getColumnIndex("LATITUDE"));
			Integer signinType = cursor.getInt(cursor
					.getColumnIndex("SIGNIN_TYPE"));
			Integer signinStatus = cursor.getInt(cursor
					.getColumnIndex("SIGNIN_STATUS"));
			Integer croodsType = cursor.getInt(cursor
					.getColumnIndex("CROODS_TYPE"));
			AppStaffSignin item = new AppStaffSignin();
			item.setLongitude(longitude);
			item.setLatitude(latitude);
			item.setSigninAddr(signinAddr);
			item.setSigninStatus(signinStatus);
			item.setSigninType(signinType);
			item.setCroodsType(croodsType);
			item.setStaffId(vStaffId);
			item.setStaffName(staffName);
			item.setUsername(username);
			item.setStaffSigninId(staffSigninId);
			item.setSigninTime(signinTime);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * 添加智能配车用户车辆信息
	 * 
	 * @param myCar
	 * 
	 * @return 是否成功
	 */
	public boolean addMyCar(AppMyCar myCar) {
		Log.d(TAG, "添加用户车辆记录到sqlite");
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// All car fields are stored as text. OPT_TIME is written but getMyCar doesn't read it
		// back.
		values.put("BRAND_NAME", myCar.getBrandName());
		values.put("BRAND_ID", myCar.getBrandId());
		values.put("SERIES_NAME", myCar.getSeriesName());
		values.put("SERIES_ID", myCar.getSeriesId());
		values.put("MODEL_NAME", myCar.getModelName());
		values.put("MODEL_ID", myCar.getModelId());
		values.put("PLATE_NUM", myCar.getPlateNum());
		values.put("OPT_TIME", myCar.getOptTime());
		synchronized (this) {
			if (db.insert(APP_MY_CAR_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 返回所有用户车辆的列表
	 * 
	 * @return
	 */
	public List<AppMyCar> getMyCar() {
		Log.d(TAG, "Call getMyCar() method");
		// No filter or ORDER BY, so all cars come back in SQLite's order, without OPT_TIME.
		Cursor c = db.query(APP_MY_CAR_TABLE, new String[] { "BRAND_NAME",
				"BRAND_ID", "SERIES_NAME", "SERIES_ID", "MODEL_NAME",
				"MODEL_ID", "PLATE_NUM" }, null, null, null, null, null);
		c.moveToFirst();
		int count = c.getCount();
		List<AppMyCar> resultList = new ArrayList<AppMyCar>(count);
		for (int i = 0; i < count; i++) {
			String brandName = c.getString(0);
			String brandId = c.getString(1);
			String seriesName = c.getString(2);
			String seriesId = c.getString(3);
			String modelName = c.getString(4);
			String modelId = c.getString(5);
			String plateNum = c.getString(6);
			AppMyCar item = new AppMyCar();
			item.setBrandId(brandId);
			item.setBrandName(brandName);
			item.setModelId(modelId);
			item.setModelName(modelName);
			item.setSeriesId(seriesId);
			item.setSeriesName(seriesName);
			item.setPlateNum(plateNum);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 删除指定用户车辆
	 * 
	 * @param modelId
	 * @return 是否成功
	 */
	public boolean deleteMyCar(Long modelId) {
		boolean returnValue = false;
		// MODEL_ID is a text column compared with a number written into the SQL. SQLite applies
		// the column's text affinity, so 12 matches a stored '12'. Success means exactly one
		// deleted row.
		if (db.delete(APP_MY_CAR_TABLE, "MODEL_ID=" + modelId, null) == 1) {
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * 添加智能配车用户地址信息
	 * 
	 * @param myAddr
	 * 
	 * @return 是否成功
	 */
	public boolean addMyAddress(AppMyAddress myAddr) {
		Log.d(TAG, "添加用户地址记录到sqlite");
		boolean returnValue = false;
		ContentValues values = new ContentValues();
		// The address is stored as given. Province and city ids go into integer columns and the
		// rest into text.
		values.put("FIRST_NAME", myAddr.getFirstName());
		values.put("PROVINCE_NAME", myAddr.getProvinceName());
		values.put("PROVINCE_ID", myAddr.getProvinceId());
		values.put("CITY_NAME", myAddr.getCityName());
		values.put("CITY_ID", myAddr.getCityId());
		values.put("DETAIL_ADDRESS", myAddr.getDetailAddress());
		values.put("POSTAL_CODE", myAddr.getPostalCode());
		values.put("PHONE_NO", myAddr.getPhoneNo());
		values.put("TELEPHONE_NO", myAddr.getTelephoneNo());
		values.put("OPT_TIME", myAddr.getOptTime());
		synchronized (this) {
			if (db.insert(APP_MY_ADDRESS_TABLE, null, values) > 0) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * 返回所有用户地址列表
	 * 
	 * @return
	 */
	public List<AppMyAddress> getMyAddr() {
		Log.d(TAG, "Call getMyAddr() method");
		// Sorted by OPT_TIME descending, so as long as the times share one fixed-width format the
		// newest address comes first.
		Cursor c = db.query(
				APP_MY_ADDRESS_TABLE,
				new String[] { "FIRST_NAME", "PROVINCE_NAME", "PROVINCE_ID",
						"CITY_NAME", "CITY_ID", "DETAIL_ADDRESS",
						"POSTAL_CODE", "PHONE_NO", "TELEPHONE_NO", "OPT_TIME" },
				null, null, null, null, "OPT_TIME desc");
		c.moveToFirst();
		int count = c.getCount();
		List<AppMyAddress> resultList = new ArrayList<AppMyAddress>(count);
		for (int i = 0; i < count; i++) {
			String firstName = c.getString(0);
			String provinceName = c.getString(1);
			int provinceId = c.getInt(2);
			String cityName = c.getString(3);
			int cityId = c.getInt(4);
			String detailAddr = c.getString(5);
			String postalCode = c.getString(6);
			String phoneNo = c.getString(7);
			String telephoneNo = c.getString(8);
			String optTime = c.getString(9);

			AppMyAddress item = new AppMyAddress();
			item.setFirstName(firstName);
			item.setProvinceName(provinceName);
			item.setProvinceId(provinceId);
			item.setCityName(cityName);
			item.setCityId(cityId);
			item.setDetailAddress(detailAddr);
			item.setPostalCode(postalCode);
			item.setPhoneNo(phoneNo);
			item.setTelephoneNo(telephoneNo);
			item.setOptTime(optTime);
			resultList.add(item);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	/**
	 * 删除指定用户地址
	 * 
	 * @param optTime
	 * @return 是否成功
	 */
	public boolean deleteMyAddr(String optTime) {
		boolean returnValue = false;
		// Deletes by exact OPT_TIME text. If two addresses share that time both are removed, and
		// the result is false because the count isn't 1.
		if (db.delete(APP_MY_ADDRESS_TABLE, "OPT_TIME=?",
				new String[] { String.valueOf(optTime) }) == 1) {
			returnValue = true;
		}
		return returnValue;
	}

}
