/*
 * Uploads the files named by the "photoPath" entries of a list of maps as one multipart POST to a
 * path appended to Model.URL_API_HOST. It returns the UTF-8 body on status 200 and null on any
 * other status. The paths are gathered first, then each becomes a "file" part, so the server
 * receives every file under the same field name.
 */
package com.pelvovex.app.net;

import com.pelvovex.app.Model;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class MyUploadPost {

	// HTTP POST请求：网络出错或文件不在时抛出 IOException
	public String doPost(String url, List<Map<String, String>> param) throws IOException {
		HttpPost httpPost = new HttpPost(
				Model.URL_API_HOST + url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				30000);
		httpClient.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, 10000);

		File file;
		// Every map must hold a "photoPath" value, because new File throws NullPointerException on
		// a null path.
		String[] filePath = new String[param.size()];
		int size = param.size();
		for (int i = 0; i < size; i++) {

			Map<String, String> map = param.get(i);
			filePath[i] = map.get("photoPath");

		}

		String result = null;
		try {
			MultipartEntity mpEntity = new MultipartEntity();
			for (String path : filePath) {
				file = new File(path);
				ContentBody cbFile = new FileBody(file); // 通过FileBody来上传文件
				mpEntity.addPart("file", cbFile);
			}

			httpPost.setEntity(mpEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}

		} finally {
			// Shutting down the connection manager in finally releases the client's connections
			// whether the request succeeds or throws.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
