/*
 * Sends an HTTP PUT with no body to the given URL, with a 5 s connect timeout and a 30 s read
 * timeout, and returns the response body decoded as UTF-8.
 */
package com.pelvovex.app.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MyPut {
	
	
	
	

	public String doPut(String url) throws ClientProtocolException, IOException{
		String result=null;
		HttpPut myPut = new HttpPut(url);
		HttpClient httpClient = new DefaultHttpClient();
		// 配置超时时间
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		// 配置读取超时时间
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				30000);

		
		HttpResponse httpResponse = httpClient
				.execute(myPut);
		// Any status other than 200 yields null rather than an exception, so callers must treat
		// null as failure. Network errors still propagate as IOException.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			result = EntityUtils.toString(httpResponse.getEntity(),
					"utf-8");
		}
		
		return result;
	}
	
	
	
}
