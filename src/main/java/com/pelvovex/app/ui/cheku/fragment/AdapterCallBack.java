/*
 * Single-method callback that a list adapter calls so its page reloads its data.
 */
package com.pelvovex.app.ui.cheku.fragment;

/**
 * 列表适配器回调：行内操作成功后通知所在页面刷新
 */
public interface AdapterCallBack {
	void refresh();
}
