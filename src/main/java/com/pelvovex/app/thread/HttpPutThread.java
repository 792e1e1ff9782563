/*
 * Runs one PUT request to Model.URL_API_HOST plus the given path on whatever thread executes it,
 * then reports to the Handler: what is 200 with the response body in obj, 404 when doPut returns
 * null, and 100 when it throws.
 */
package com.pelvovex.app.thread;

import android.os.Handler;
import android.os.Message;

import com.pelvovex.app.Model;
import com.pelvovex.app.net.MyPut;

/**
 * 在线程池中发送一次PUT：200 时 obj 为响应内容，其余状态为 404，网络异常为 100
 */
public class HttpPutThread implements Runnable {
	private Handler hand;
	private String url;
	private MyPut myPut = new MyPut();

	public HttpPutThread(Handler hand, String url) {
		super();
		this.hand = hand;
		this.url = url;
	}

	@Override
	public void run() {
		// obtainMessage ties the message to hand, so sendMessage delivers it on that Handler's
		// thread.
		Message msg = hand.obtainMessage();
		try {
			String str = myPut.doPut(Model.URL_API_HOST + url);
			msg.what = str == null ? 404 : 200;
			msg.obj = str;
		} catch (Exception e) {
			msg.what = 100;
		}
		hand.sendMessage(msg);
	}
}
