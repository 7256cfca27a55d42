package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Tencent open SDK's QQAuth: holds the sign-in (QQToken) of an app id. */
public class QQAuth {

	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(tokenOf(appId));
	}

	public static synchronized QQToken tokenOf(String appId) {
		QQToken t = TOKENS.get(appId);
		if (t == null) {
			t = new QQToken(appId);
			TOKENS.put(appId, t);
		}
		return t;
	}

	public QQToken getQQToken() {
		return token;
	}
}
