package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent open SDK's UserInfo: answers, on the main thread, the profile of the
 * signed-in local account (nickname made up from its openid, no pictures), or an error when no
 * one is signed in.
 */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (token == null || !token.isSessionValid()) {
					listener.onError(new UiError(100030, "未登录", null));
					return;
				}
				JSONObject o = new JSONObject();
				try {
					o.put("ret", 0);
					o.put("nickname", "QQ用户" + token.getOpenId().substring(0, 4));
					o.put("gender", "男");
					o.put("figureurl", "");
					o.put("figureurl_1", "");
					o.put("figureurl_2", "");
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(o);
			}
		});
	}
}
