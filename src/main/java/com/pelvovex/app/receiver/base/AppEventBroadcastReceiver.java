/*
 * Records install and uninstall events as AppApkMgrLog rows through AppContext.ebizDB. For the
 * app's own package it logs app id -1 with the running version taken from AppContext. For any
 * other package it looks up the AppIntegrApp record by package name and logs that app's id and
 * version, and it logs nothing when no record exists. The two action checks are independent ifs,
 * but an intent carries one action, so at most one branch runs.
 */
package com.pelvovex.app.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.bean.base.AppApkMgrLog;
import com.pelvovex.app.bean.base.AppIntegrApp;
import com.pelvovex.app.util.DateTimeUtils;

/**
 * 应用事件事件接收
 */

public class AppEventBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "AppEventBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String mPackageName;
		String packageData;
		int index;
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			packageData = intent.getDataString();
			// The data string has the form "package:<name>". For "package:com.example" the colon
			// is at index 7 and substring(8) yields "com.example". With no colon, indexOf gives -1
			// and the whole string is kept.
			index = packageData.indexOf(':');
			mPackageName = packageData.substring(index + 1);
			Log.d(TAG, "接收程序已安装的事件");
			if (mPackageName.equals(context.getApplicationContext()
					.getPackageName())) {
				AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
				// -1 is the app id used for the hosting app itself. Its version comes from the
				// static AppContext fields instead of a database lookup.
				appApkMgrLog.setAppId(-1l);
				appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.INSTALLED);
				appApkMgrLog.setOptTime(DateTimeUtils.now());
				appApkMgrLog.setPackageName(mPackageName);
				appApkMgrLog.setVersionCode(AppContext.versionCode);
				appApkMgrLog.setVersionName(AppContext.versionName);
				AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
				Log.d(TAG, mPackageName + "程序的安装事件已记录");
			} else {
				// 根据程序包名从数据中游标app附加表中获得app的相关信息,记录程序安装时间
				AppIntegrApp appIntegrApp = AppContext.ebizDB
						.getIntegrApp(mPackageName);
				// A package with no stored record is skipped, so installs of apps the database
				// does not know leave no log entry.
				if (appIntegrApp != null) {
					AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
					appApkMgrLog.setAppId(appIntegrApp.getAppId());
					appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.INSTALLED);
					appApkMgrLog.setOptTime(DateTimeUtils.now());
					appApkMgrLog.setPackageName(mPackageName);
					appApkMgrLog.setVersionCode(appIntegrApp.getVersionCode());
					appApkMgrLog.setVersionName(appIntegrApp
							.getVersionName());
					AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
					Log.d(TAG, mPackageName + "程序的安装事件已记录");
				} else {
					Log.d(TAG, mPackageName + "程序的安装事件记录失败");
				}
			}
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			packageData = intent.getDataString();
			index = packageData.indexOf(':');
			mPackageName = packageData.substring(index + 1);
			Log.d(TAG, "接收程序已卸载的事件");
			if (mPackageName.equals(context.getApplicationContext()
					.getPackageName())) {
				AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
				// Uses the same -1 convention as the install branch; only the status differs.
				appApkMgrLog.setAppId(-1l);
				appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.UNINSTALLED);
				appApkMgrLog.setOptTime(DateTimeUtils.now());
				appApkMgrLog.setPackageName(mPackageName);
				appApkMgrLog.setVersionCode(AppContext.versionCode);
				appApkMgrLog.setVersionName(AppContext.versionName);
				AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
				Log.d(TAG, mPackageName + "程序的卸载事件已记录");
			} else {
				// 根据程序包名从数据中游标app附加表中获得app的相关信息,记录程序卸载时间
				AppIntegrApp appIntegrApp = AppContext.ebizDB
						.getIntegrApp(mPackageName);
				// Uninstalls are matched by the same package-name lookup, so the record must still
				// exist in the database after removal for the event to be logged.
				if (appIntegrApp != null) {
					AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
					appApkMgrLog.setAppId(appIntegrApp.getAppId());
					appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.UNINSTALLED);
					appApkMgrLog.setOptTime(DateTimeUtils.now());
					appApkMgrLog.setPackageName(mPackageName);
					appApkMgrLog.setVersionCode(appIntegrApp.getVersionCode());
					appApkMgrLog.setVersionName(appIntegrApp
							.getVersionName());
					AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
					Log.d(TAG, mPackageName + "程序的卸载事件已记录");
				} else {
					Log.d(TAG, mPackageName + "程序的卸载事件记录失败");
				}
			}
		}
	}
}
