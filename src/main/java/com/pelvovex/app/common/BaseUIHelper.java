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
}
