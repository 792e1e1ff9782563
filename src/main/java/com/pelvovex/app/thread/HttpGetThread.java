/*
 * Runnable that performs one blocking GET to the API host plus url and reports the outcome as a
 * Message on the given Handler, which delivers it on that handler's thread.
 */
package com.pelvovex.app.thread;

import android.os.Handler;
import android.os.Message;

import com.pelvovex.app.Model;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 在线程池中发送一次GET：200 时 obj 为响应内容，404 为未找到，其余状态或网络异常为 100（超时/出错）
 */
public class HttpGetThread implements Runnable {
	private Handler hand;
	private String url;

	public HttpGetThread(Handler hand, String url) {
		super();
		this.hand = hand;
		this.url = url;
	}

	@Override
	public void run() {
		// obtainMessage takes a pooled Message already targeted at hand.
		Message msg = hand.obtainMessage();
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// 配置超时时间
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
			// 配置读取超时时间
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(new HttpGet(Model.URL_API_HOST + url));
			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == 200) {
				msg.what = 200;
				msg.obj = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			} else {
				// Example: 500 and 302 both become 100, the same code a timeout produces, so the
				// receiver cannot tell them apart.
				msg.what = code == 404 ? 404 : 100;
			}
		} catch (Exception e) {
			msg.what = 100;
		}
		// Reached after success and after any caught exception, so the receiver gets one reply per
		// run.
		hand.sendMessage(msg);
	}
}
