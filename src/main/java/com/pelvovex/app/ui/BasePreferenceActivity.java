/*
 * Base for preference screens: it registers each instance with AppManager when created and passes
 * it to AppManager.finishActivity when destroyed.
 */
package com.pelvovex.app.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.pelvovex.app.AppManager;

/**
 * 设置类Activity的基类
 */
public class BasePreferenceActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
