package com.welvilin.server.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public final class AsyncHttpRequestUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15 * 1000);
	}

	private AsyncHttpRequestUtil() {
	}

	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		return client.post(ServerSetting.resolve(url), params, responseHandler);
	}
}
