/*
 * Maps the current skin to a theme resource; getCurrentSkinRes always returns Theme_EBiz, whatever
 * activity was passed in.
 */
package com.pelvovex.app.common;

import android.app.Activity;

import com.pelvovex.chebao_em.R;

/**
 * 皮肤设置管理：当前只有一套带标题栏的皮肤
 */
public class SkinSettingManager {

	private Activity mActivity;

	public SkinSettingManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 获取当前皮肤对应的主题
	 */
	public int getCurrentSkinRes() {
		return R.style.Theme_EBiz;
	}
}
