/*
 * Carries one key string, set at construction and read through getKey.
 */
package com.pelvovex.app.ui.base.icon;

/**
 * 应用图标消息，按key匹配订阅
 */
public class AppIconMessage {

	private String key;

	public AppIconMessage(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
