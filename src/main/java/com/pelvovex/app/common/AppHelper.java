/*
 * Returns the user ID that the package manager assigned to one fixed package name, or -1 when that
 * package is not installed.
 */
package com.pelvovex.app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppHelper {
    private static final String TAG = AppHelper.class.getSimpleName();


    public static int getUid(Context context){
        // Stays -1 when getApplicationInfo throws NameNotFoundException.
        int uid = -1;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.ztesoft.app", PackageManager.GET_ACTIVITIES);
            uid = info.uid;
            Log.d(TAG, "Get UID: " + info.uid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }
}
