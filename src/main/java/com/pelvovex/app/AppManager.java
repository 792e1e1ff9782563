/*
 * Keeps one static stack of live activities behind a single instance. addActivity pushes,
 * currentActivity returns the newest or null when the stack is empty, finishActivity removes and
 * finishes one, and exit finishes all of them from the top down.
 */
package com.pelvovex.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();

	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			// finishActivity removes the element before finishing it, so each pass shrinks the
			// stack and the loop ends.
			finishActivity(activityStack.lastElement());
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exit(Context context) {
		finishAllActivity();
	}
}
