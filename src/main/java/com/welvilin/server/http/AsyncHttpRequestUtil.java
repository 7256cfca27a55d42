package com.welvilin.server.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncHttpRequestUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * loopj's handler reaches the callbacks only through a weak reference: keep each response
	 * handler until the callbacks its request queued on the looper have run.
	 */
	private static final Map<RequestHandle, AsyncHttpResponseHandler> pending = new ConcurrentHashMap<RequestHandle, AsyncHttpResponseHandler>();

	static {
		client.setTimeout(15 * 1000);
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				final List<AsyncHttpResponseHandler> done = new ArrayList<AsyncHttpResponseHandler>();
				for (Iterator<Map.Entry<RequestHandle, AsyncHttpResponseHandler>> it = pending.entrySet().iterator(); it.hasNext();) {
					Map.Entry<RequestHandle, AsyncHttpResponseHandler> e = it.next();
					if (e.getKey().isFinished()) {
						done.add(e.getValue());
						it.remove();
					}
				}
				if (!done.isEmpty()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							done.clear();
						}
					});
				}
			}
		});
	}

	private AsyncHttpRequestUtil() {
	}

	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		RequestHandle handle = client.post(ServerSetting.resolve(url), params, responseHandler);
		pending.put(handle, responseHandler);
		return handle;
	}
}
