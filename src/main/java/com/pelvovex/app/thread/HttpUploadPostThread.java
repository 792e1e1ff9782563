/*
 * Runnable that posts a list of field maps to url through MyUploadPost and reports back on the
 * handler: what is 200 with the response in obj, or 100 if doPost throws.
 */
package com.pelvovex.app.thread;

import android.os.Handler;
import android.os.Message;

import com.pelvovex.app.net.MyUploadPost;

import java.util.List;
import java.util.Map;

public class HttpUploadPostThread implements Runnable {
	private Handler hand;
	private String url;
	private List<Map<String, String>> param;
	private MyUploadPost myUploadPost = new MyUploadPost();

	public HttpUploadPostThread(Handler hand, String url,
			List<Map<String, String>> param) {
		super();
		this.hand = hand;
		this.url = url;
		this.param = param;
	}

	@Override
	public void run() {
		Message msg = hand.obtainMessage();
		try {
			String str = myUploadPost.doPost(url, param);
			msg.what = 200;
			msg.obj = str;
		} catch (Exception e) {
			// obj stays null on this path, so handlers must check what before reading it.
			msg.what = 100;
		}
		hand.sendMessage(msg);
	}

}
