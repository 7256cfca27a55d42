package com.welvilin.server.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

public final class AsyncHttpRequestUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	// loopj's ResponderHandler holds its handler weakly: the last handlers stay reachable so an
	// anonymous one is not collected before its answer reaches the main thread.
	private static final LinkedList<AsyncHttpResponseHandler> recent = new LinkedList<AsyncHttpResponseHandler>();

	static {
		client.setTimeout(15 * 1000);
	}

	private AsyncHttpRequestUtil() {
	}

	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		synchronized (recent) {
			recent.addLast(responseHandler);
			if (recent.size() > 64) {
				recent.removeFirst();
			}
		}
		return client.post(ServerSetting.resolve(url), params, responseHandler);
	}
}
