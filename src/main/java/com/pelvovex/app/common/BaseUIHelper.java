/*
 * Static helpers that screens call for navigation, preferences, toasts, crash reports, links,
 * image preview, cache clearing, push registration and the update check. Most build an Intent and
 * start it on the caller's context; exit defers to AppManager, and push registration defers to
 * MsgHandleService. The update check is the one asynchronous flow: it shows a progress dialog and
 * queues an HttpGetThread on the shared pool. A Handler on the calling thread then parses the
 * reply and either offers a download or reports that the app is current.
 */
package com.pelvovex.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvovex.app.AppManager;
import com.pelvovex.app.ui.base.ImagePreviewActivity;
import com.pelvovex.app.ui.base.LoginActivity;
import com.pelvovex.app.ui.base.MainActivity;
import com.pelvovex.pn.netty.service.MsgHandleService;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.pelvovex.app.AppContext;
import com.pelvovex.app.BaseConstants;
import com.pelvovex.app.Model;
import com.pelvovex.app.bean.base.AppIntegrApp;
import com.pelvovex.app.net.ThreadPoolUtils;
import com.pelvovex.app.thread.HttpGetThread;
import com.pelvovex.app.ui.cheku.common.deal.DialogFactory;
import com.pelvovex.chebao_em.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面跳转、偏好设置与提示等公共方法
 */
public class BaseUIHelper {

	/**
	 * 显示主界面
	 */
	public static void showMain(Context context, Bundle bundle) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 显示登录界面
	 */
	public static void showLogin(Context context, Bundle bundle) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 退出应用程序
	 */
	public static void exit(Context context) {
		AppManager.getAppManager().exit(context);
	}

	/**
	 * 保存偏好设置
	 */
	public static void setPreference(Context context, String name, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Each call opens the named private preferences file and commits one key synchronously on
		// the calling thread; the boolean overload works the same way.
		settings.edit().putString(key, value).commit();
	}

	public static void setPreference(Context context, String name, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		settings.edit().putBoolean(key, value).commit();
	}

	/**
	 * 弹出Toast消息
	 */
	public static void toastMessage(Context context, int msg) {
		// Here msg is a string resource ID, and a number that names no resource throws
		// Resources.NotFoundException.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发送App异常崩溃报告：把报告交给用户选择的应用（如邮件）发出
	 */
	public static void sendAppCrashReport(Context context, String crashReport) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "车宝技师 - 错误报告");
		intent.putExtra(Intent.EXTRA_TEXT, crashReport);
		Intent chooser = Intent.createChooser(intent, "发送错误报告");
		// The context may not be an activity, and starting an activity from such a context needs
		// FLAG_ACTIVITY_NEW_TASK.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * 用系统浏览器打开网址
	 */
	public static void openBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 向推送服务器注册技师（json: techId、storeId）
	 */
	public static void registerNetty(JSONObject json) {
		MsgHandleService.doMsgRegister(json);
	}

	/**
	 * 预览指定路径的图片
	 */
	public static void showImagePreview(Context context, String path) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(ImagePreviewActivity.IMAGE_PATH, path);
		context.startActivity(intent);
	}

	/**
	 * 清除应用缓存：应用内外缓存目录与应用临时目录下的文件
	 */
	public static void clearAppCache(Context context) {
		clearFolder(context.getCacheDir());
		// getExternalCacheDir returns null when shared storage is unavailable; clearFolder treats
		// null as nothing to clear.
		clearFolder(context.getExternalCacheDir());
		clearFolder(new File(BaseConstants.BaseFolder.CACHES_FOLDER));
		toastMessage(context, R.string.clear_cache_done);
	}

	private static void clearFolder(File dir) {
		// listFiles gives null for a missing path or a non-directory, which ends the call quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Contents are cleared first because File.delete removes only empty directories; the
			// folder passed in is emptied but kept.
			if (f.isDirectory()) {
				clearFolder(f);
			}
			f.delete();
		}
	}

	/**
	 * 检查新版本：服务器上的版本号大于当前版本号时弹出下载对话框，否则提示已是最新版本
	 */
	public static void showCheckVersion(final Activity activity, String userId) {
		final Dialog pgDialog = new DialogFactory().createProgressDialog(activity,
				activity.getString(R.string.loading_and_wait));
		pgDialog.show();
		// The Handler binds to the calling thread's Looper, so this method must be called on a
		// thread that has one, normally the UI thread.
		Handler hand = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed before any check, so the dialog closes for every reply code.
				pgDialog.dismiss();
				if (msg.what == 404) {
					toastMessage(activity, R.string.no_found);
				} else if (msg.what == 100) {
					toastMessage(activity, R.string.exception_timeout);
				} else if (msg.what == 200 && msg.obj != null) {
					try {
						JSONObject json = new JSONObject((String) msg.obj);
						AppIntegrApp app = new AppIntegrApp();
						app.setAppId(json.optLong("appId"));
						app.setAppName(json.optString("appName"));
						app.setVersionCode(json.optInt("versionCode"));
						app.setVersionName(json.optString("versionName"));
						app.setDownloadUrl(json.optString("apkUrl"));
						// Example: a server versionCode of 12 against an installed 11 opens the
						// download dialog, while 11 or less shows the latest-version alert. optInt
						// yields 0 for a missing key, so no update is offered then.
						if (app.getVersionCode() > AppContext.versionCode) {
							DownloadManager.getUpdateManager().showDownloadDialog(activity, app,
									app.getAppName(), app.getDownloadUrl());
						} else {
							new DialogFactory().createAlertDialog(activity, "提示",
									activity.getString(R.string.latest_version), "确定").show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// JSONObject.quote escapes and wraps the user ID, giving a body like {"userId":"u1"} even
		// when the ID contains quotes.
		params.add(new BasicNameValuePair("param", "{\"userId\":" + JSONObject.quote(userId) + "}"));
		// format yields param= plus the form-encoded JSON, which is appended to GET_VERSION_URL
		// with no separator added here.
		ThreadPoolUtils.execute(new HttpGetThread(hand, Model.GET_VERSION_URL
				+ URLEncodedUtils.format(params, "utf-8")));
	}

}
