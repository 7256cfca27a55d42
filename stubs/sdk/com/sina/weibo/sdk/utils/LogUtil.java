package com.sina.weibo.sdk.utils;

import android.util.Log;

/** Stand-in for the Sina Weibo SDK's log helper. */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
