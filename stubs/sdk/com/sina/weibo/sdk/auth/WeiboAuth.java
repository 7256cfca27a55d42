package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Stand-in for the Sina Weibo SDK's WeiboAuth: only its AuthInfo (the app key a sign-in is for). */
public class WeiboAuth {

	public static class AuthInfo {
		private final String appKey;

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
			this.appKey = appKey;
		}

		public String getAppKey() {
			return appKey;
		}
	}
}
