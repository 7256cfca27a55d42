package com.tencent.connect.auth;

import android.text.TextUtils;

/**
 * Part of the Tencent open SDK stand-in: the sign-in of one app id, shared by its Tencent and
 * QQAuth instances.
 */
public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresTime;

	QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, long expiresInSeconds) {
		this.accessToken = accessToken;
		this.expiresTime = System.currentTimeMillis() + expiresInSeconds * 1000L;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)
				&& System.currentTimeMillis() < expiresTime;
	}
}
