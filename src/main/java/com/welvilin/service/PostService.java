/*
 * Sends blocking form-encoded POST or plain GET requests to a path resolved by ServerSetting and
 * returns the response body as a UTF-8 string. Both go through execute, which builds a fresh
 * client for each call, with connect and read timeouts, and shuts it down afterwards. A non-200
 * status becomes an exception carrying the code.
 */
package com.welvilin.service;

import com.welvilin.server.http.ServerSetting;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/** 同步的 POST / GET 请求，返回响应内容 */
public class PostService {

	/**
	 * Milliseconds, used for both the connect timeout and the socket-read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public static String doPost(List<NameValuePair> params, String url) throws Exception {
		HttpPost post = new HttpPost(ServerSetting.resolve(url));
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post);
	}

	public static String doGet(String url) throws Exception {
		return execute(new HttpGet(ServerSetting.resolve(url)));
	}

	private static String execute(HttpRequestBase request) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The body is read before the status check, so the entity is consumed even for error
			// replies. The finally block then releases the client's connections whether the call
			// returns or throws.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status != 200) {
				throw new Exception("HTTP " + status);
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
