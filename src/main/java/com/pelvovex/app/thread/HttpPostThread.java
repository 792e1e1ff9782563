/*
 * Runnable that sends one POST through MyPost with a single param and value, then hands the
 * response string to the handler in a message whose what is 200.
 */
package com.pelvovex.app.thread;

import android.os.Handler;
import android.os.Message;

import com.pelvovex.app.net.MyPost;

public class  HttpPostThread  implements Runnable{
	 private Handler hand;
	 private String url;
	 private String param;
	 private String value;
    private MyPost myPost = new MyPost();
    
	public HttpPostThread(Handler hand, String url,String param,String value) {
		super();
		this.hand = hand;
		this.url = url;
		this.param=param;
		this.value=value;
	}
	@Override
	public void run() {
		Message msg = hand.obtainMessage();
		String str = myPost.doPost(url, param, value);
		msg.what = 200;
		msg.obj = str;
		hand.sendMessage(msg);
	}

}
