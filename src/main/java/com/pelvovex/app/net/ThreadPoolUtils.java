/*
 * Shared fixed pool of five threads; further tasks wait in its unbounded queue, and the pool is
 * never shut down.
 */
package com.pelvovex.app.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class ThreadPoolUtils {

	private static final ExecutorService pool = Executors.newFixedThreadPool(5);

	private ThreadPoolUtils() {
	}

	/**
	 * 在线程池中执行任务
	 */
	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
