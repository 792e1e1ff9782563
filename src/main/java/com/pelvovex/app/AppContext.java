/*
 * On process start it stores itself as the static instance, installs AppException's handler for
 * uncaught exceptions, opens the EBizDB database, caches the package's version code and name, and
 * creates the photo and square-thumbnail folders. Other code reads these static fields and
 * getInstance, which hold null or 0 until onCreate has run; the Session is created with the
 * application object, and getSession returns that same object.
 */
package com.pelvovex.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelvovex.app.bean.base.Session;
import com.pelvovex.app.db.BaseEBizDB;
import com.pelvovex.app.db.EBizDB;

import java.io.File;

/**
 * 全局应用程序类：保存会话、本地数据库，并安装崩溃处理
 */
public class AppContext extends Application {

	private static final String TAG = AppContext.class.getSimpleName();

	/** 拍照图片目录 */
	public static final String CURRENT_PHOTOS_FOLDER = BaseConstants.BaseFolder.PHOTOS_FOLDER;
	/** 缩略图目录 */
	public static final String CURRENT_THUMBNAILS_FOLDER = BaseConstants.BaseFolder.THUMBNAILS_FOLDER;
	/** 方形缩略图目录 */
	public static final String CURRENT_THUMBNAILS_SQUARE_FOLDER = BaseConstants.BaseFolder.THUMBNAILS_FOLDER + "square/";

	public static BaseEBizDB ebizDB;

	public static int versionCode;

	public static String versionName;

	private static AppContext instance;

	private Session session = new Session();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		ebizDB = new EBizDB(this);
		PackageInfo info = getPackageInfo();
		versionCode = info.versionCode;
		versionName = info.versionName;
		new File(CURRENT_PHOTOS_FOLDER).mkdirs();
		new File(CURRENT_THUMBNAILS_SQUARE_FOLDER).mkdirs();
	}

	public static AppContext getInstance() {
		return instance;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * 获取App安装包信息
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		// A missing package entry yields an empty PackageInfo, so versionCode becomes 0 and
		// versionName null instead of onCreate failing.
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}
}
