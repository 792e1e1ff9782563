/*
 * Blocking JSON POST helper: it sends param as a UTF-8 body to the API host plus the given path.
 * It returns the response body only for status 200, and null for any other status or for any
 * exception, which is printed. Each call builds a fresh HttpClient with 5 seconds to connect and
 * 30 seconds between reads, and it must run off the Android main thread.
 */
package com.pelvovex.app.net;

import com.pelvovex.app.Model;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MyPost {

	/**
	 * 以JSON请求体POST到服务器接口 url。
	 * value 是调用方的标记（客户端接口传"2"，员工端传""），服务端不读取。
	 * 返回200时的响应内容，否则或网络异常时返回null。
	 */
	public String doPost(String url, String param, String value) {
		String result = null;
		try {
			HttpPost myPost = new HttpPost(Model.URL_API_HOST + url);
			myPost.setEntity(new StringEntity(param, "utf-8"));
			myPost.setHeader("Content-Type", "application/json;charset=utf-8");
			HttpClient httpClient = new DefaultHttpClient();
			// 配置超时时间
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
			// 配置读取超时时间
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(myPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
