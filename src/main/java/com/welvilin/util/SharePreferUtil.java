/*
 * Reads and writes single string and int values in one private preferences file, committing each
 * write synchronously. Missing keys read back as an empty string or as -1, so a stored -1 cannot
 * be told apart from a missing key.
 */
package com.welvilin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferUtil {

	private static final String FILE_NAME = "share_prefer";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return get(context).getInt(key, -1);
	}
}
