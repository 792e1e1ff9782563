/*
 * Holds process-wide static settings and state: version strings, device screen metrics with
 * default values, fixed file-system paths, server endpoint paths built from shared segments, and
 * references to the current activity and context. Non-final fields are plain statics that any code
 * can read or overwrite.
 */
package com.pelvovex.app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GlobalVariable {
	private static final String TAG = "GlobalVariable";

	public static final String CLIENT_VERSION = "1.0.0";
	public static final String PACKAGE_NAME = "com.ztesoft.android";
	public static final String PIC_VERSION = "1.0.0";

	public static final String SYS_IP = "10.45.47.172";
	public static final String SYS_POST = "9009";

	public static final String IMAGESDIR = "images/";
	/**
	 * Left at 0, and the sizes below at their 480x800 defaults, until other code stores real
	 * metrics.
	 */
	public static float DEVICE_DENSITY;
	public static int DEVICE_WIDTH = 480;
	public static int DEVICE_HEIGHT = 800;

	public static float DEVICE_WIDTH_DIP = 480;

	/**
	 * Read from Build.DEVICE once, when the class loads.
	 */
	public static final String DEVICE_MODEL = Build.DEVICE;

	public static String RES_VERSION = "0";
	public static final String RES_PATH = "wmres/";

	public static int maxScreenCount = 6;
	public static String UPDATE_Edition = "";

	/**
	 * With the "/" separator this is "/sdcard/pxpic"; DATA_PATH likewise ends with a separator.
	 */
	public static final String SD_PATH = File.separator + "sdcard" + File.separator + "pxpic";
	public static final String DATA_PATH = File.separator + "data" + File.separator + "local" + File.separator + "tmp" + File.separator;

	public static final String TROCHOID = "";

	public static boolean IS_INIT = false;
	public static int TROCHOID_TIME = 5;

	/**
	 * Both are null until initAPP is called.
	 */
	public static Context currentCONTEXT = null;
	public static Activity currentACTIVITY = null;

	public static int mainCurrentMainTab=0;//主界面的当前标签,全局变量,用于发生标签联动时的各模块间把依赖关系传递用
	public static int subMainCurrentMainTab=0;

	public static final String SYS_ADDRESS = "http://10.45.47.172:18042";
	public static final String SYS_REST_SERVICE = "rest/mobileService/";
	public static final String SYS_SEPARATE = "/MOBILE/";
	public static final String SYS_SEPARATE_VERSION = "/MOBILE/version/";
	public static final String SYS_SEPARATE_PIC = "/MOBILE/imagesmob/";
	/**
	 * Every client path begins with SYS_SEPARATE; the REST ones then add SYS_REST_SERVICE and a
	 * final segment, so LOGIN_ADDRESS_NEW is SYS_SEPARATE + SYS_REST_SERVICE + "logonmob".
	 */
	public static final String CLIENT_LINK_SINGLE = SYS_SEPARATE + "AndrServlet";
	public static final String CLIENT_LINK_NEW = SYS_SEPARATE + SYS_REST_SERVICE + "andrmob";
	public static final String CLIENT_LINK_REST = SYS_SEPARATE + SYS_REST_SERVICE + "directserv/";
	public static final String CLIENT_LINK_REST2 = SYS_SEPARATE + SYS_REST_SERVICE + "appserv/";
	public static final String CHOICEJOB_NEW = SYS_SEPARATE + SYS_REST_SERVICE + "mobilemunemob";
	public static final String COMMON_ADDRESS_NEW = SYS_SEPARATE + SYS_REST_SERVICE + "centerautomob";
	public static final String LOGIN_ADDRESS_NEW = SYS_SEPARATE + SYS_REST_SERVICE + "logonmob";
	public static final String UPDATE_ADDRESS_NEW = SYS_SEPARATE + SYS_REST_SERVICE + "updatemob";

	public final static String DEST_URL = "DestURL";
	
	public final static int PAGESIZE = 10;

	/**
	 * Shared map that starts empty; callers put and read entries by key.
	 */
	public static Map<String,String> mCommonMap = new HashMap<String,String>();
	
	/**
	 * Stores both arguments as the current context and activity; a later call replaces them.
	 */
	public static void initAPP(Activity aActivity,Context aMain){
		currentCONTEXT = aMain;
		currentACTIVITY = aActivity;
	}
    public static final String GIS_SIGN="http://10.45.31.99:7001/sign/signServlet?";
    public static final String GIS_GETSIGN="http://203.0.113.10:7001/sign/signQueryServlet";

    public static final String GIS_IDENTIFY_URL="http://sampleserver3.arcgisonline.com/ArcGIS/rest/services/szyw/MapServer/identify";
    public static final String GIS_SEARCH="http://sampleserver3.arcgisonline.com/ArcGIS/rest/services/Petroleum/KSFields/FeatureServer/0";

	
}
