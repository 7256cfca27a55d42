/*
 * One shared AsyncHttpClient serves every call. post rewrites the URL through ServerSetting, wraps
 * the handler when needed, and records the handler in recent before sending.
 */
package com.welvilin.server.http;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.LinkedList;

/**
 * 异步 POST。回调在主线程：从没有 Looper 的线程发起时，结果转到主线程再交给调用者的 handler。
 */
public final class AsyncHttpRequestUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();
	// loopj's ResponderHandler holds its handler weakly: the last handlers stay reachable so an
	// anonymous one is not collected before its answer reaches the main thread.
	private static final LinkedList<AsyncHttpResponseHandler> recent = new LinkedList<AsyncHttpResponseHandler>();

	static {
		// Applied once, in milliseconds, to the single client every post uses.
		client.setTimeout(15 * 1000);
	}

	private AsyncHttpRequestUtil() {
	}

	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// A null handler is never wrapped, and a thread that has a Looper keeps its handler as
		// given.
		if (Looper.myLooper() == null && responseHandler != null) {
			responseHandler = new MainThreadHandler(responseHandler);
		}
		// Synchronized because post may run on several threads; the list is capped at 64, so the
		// 65th call drops the oldest entry.
		synchronized (recent) {
			recent.addLast(responseHandler);
			if (recent.size() > 64) {
				recent.removeFirst();
			}
		}
		return client.post(ServerSetting.resolve(url), params, responseHandler);
	}

	/** 把回调转到主线程 */
	private static class MainThreadHandler extends AsyncHttpResponseHandler {
		private final AsyncHttpResponseHandler target;
		/**
		 * Bound to the main looper when the wrapper is built, so it works even though the wrapping
		 * thread has no looper.
		 */
		private final Handler main = new Handler(Looper.getMainLooper());

		MainThreadHandler(AsyncHttpResponseHandler target) {
			this.target = target;
			setCharset(target.getCharset());
		}

		@Override
		public void onStart() {
			// Each of the four overridden callbacks is reposted rather than called directly, so
			// the target receives them on the main thread in the order they were posted.
			main.post(new Runnable() {
				@Override
				public void run() {
					target.onStart();
				}
			});
		}

		@Override
		public void onFinish() {
			main.post(new Runnable() {
				@Override
				public void run() {
					target.onFinish();
				}
			});
		}

		@Override
		public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
			main.post(new Runnable() {
				@Override
				public void run() {
					target.onSuccess(statusCode, headers, responseBody);
				}
			});
		}

		@Override
		public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
				final Throwable error) {
			main.post(new Runnable() {
				@Override
				public void run() {
					target.onFailure(statusCode, headers, responseBody, error);
				}
			});
		}
	}
}
