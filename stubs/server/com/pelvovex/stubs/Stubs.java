/*
 * 替代：App 的两个外部服务器的启动（README“只启动替身”）。启动 REST 替身（含心跳地址）和推送替身后一直等待，
 * 供其他方式驱动 App 时使用。
 */
package com.pelvovex.stubs;

import com.pelvovex.app.Model;

public final class Stubs {
	private Stubs() {
	}

	public static void main(String[] args) throws InterruptedException {
		RestStub.ensureStarted();
		System.out.println("REST 替身: http://127.0.0.1:" + RestStub.PORT + RestStub.BASE + "  心跳: http://127.0.0.1:"
				+ RestStub.HEARTBEAT_PORT + "/MOBILE/");
		PushStub.ensureStarted();
		System.out.println("推送替身: 127.0.0.1:" + Model.NETTY_PORT);
		Thread.currentThread().join();
	}
}
