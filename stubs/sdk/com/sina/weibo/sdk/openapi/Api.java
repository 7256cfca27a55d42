package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Part of the Sina Weibo SDK stand-in: there is no Weibo service, so the open API answers for the
 * local account itself. Answers arrive on the main thread; a call without a valid token fails.
 */
abstract class Api {

	protected final Oauth2AccessToken token;

	Api(Oauth2AccessToken token) {
		this.token = token;
	}

	protected void answer(final RequestListener listener, final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (token == null || !token.isSessionValid()) {
					listener.onWeiboException(new WeiboException(
							"{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
				} else {
					listener.onComplete(json);
				}
			}
		});
	}
}
