/*
 * Holds the context it was created with; it has no other state or behavior.
 */
package com.pelvovex.pn.client;

import android.content.Context;

/**
 * 推送客户端的服务管理类，持有启动它的上下文
 */
public final class ServiceManager {

	private Context context;

	public ServiceManager(Context context) {
		this.context = context;
	}
}
