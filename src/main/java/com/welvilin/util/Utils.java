/*
 * Collects static helpers for screen size, connectivity, version names and their comparison, local
 * login data, file sizes, money formatting, app presence and emoji text. The helpers share no
 * state.
 */
package com.welvilin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilin.emoji.EmojiConversionUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static boolean isExistValue(String value) {
		return value != null && value.length() > 0;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 网络不可用提示 */
	public static void vaildInternetWork(Context context) {
		// Shows a short fixed toast saying the network is unavailable. It does not check
		// connectivity itself.
		Toast.makeText(context, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 服务器版本比当前版本新时返回true */
	public static boolean compareVersionName(String current, String server) {
		// Compares dot-separated parts numerically from the left, treating a missing part as 0.
		// "1.2" against "1.10" gives true because 10 > 2, while "1.2" against "1.2.0" gives false
		// because all parts tie. Empty or null input gives false.
		if (!isExistValue(current) || !isExistValue(server)) {
			return false;
		}
		String[] a = current.split("\\.");
		String[] b = server.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return y > x;
			}
		}
		return false;
	}

	/**
	 * Non-numeric parts count as 0, so "1.a" and "1.0" compare as equal.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 清除本地登录信息 */
	public static void clearLoginData(Context context) {
		// Clears every entry in the preferences file named "data", not only login keys.
		SharedPreferences.Editor editor = context.getSharedPreferences("data",
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Sums file lengths recursively. listFiles returns null for a plain file or an unreadable
	 * directory; in that case a file counts its own length and anything else counts 0.
	 */
	public static long getFileSizes(File f) throws Exception {
		long size = 0;
		File[] files = f.listFiles();
		if (files == null) {
			return f.isFile() ? f.length() : 0;
		}
		for (File file : files) {
			size += file.isDirectory() ? getFileSizes(file) : file.length();
		}
		return size;
	}

	/**
	 * Uses 1024-based units with two decimals. For example, 1023 gives "1023B", 1536 gives
	 * "1.50K", and sizes from 1073741824 up are shown in G.
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "M";
		}
		return df.format(size / 1073741824.0) + "G";
	}

	public static String getCurrentTimeName() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/** 金额加千分位 */
	public static String formatWithString(String value) {
		// Strips existing commas before parsing, so already-grouped input is regrouped; for
		// example, "1234567.8" becomes "1,234,567.80". Empty, null or non-numeric input is
		// returned unchanged.
		if (!isExistValue(value)) {
			return value;
		}
		try {
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(value.replace(",", "")));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/** 万份收益计算一天收益 */
	public static double getOneDayEarning(double amount, float wfsy) {
		// Computes a daily earning from a yield per 10,000, rounded to cents. For example, 12345
		// at 1.1234 gives 1.3868, which becomes 138.68, rounds to 139 and returns 1.39.
		return Math.round(amount * wfsy / 10000 * 100) / 100.0;
	}

	public static boolean isExistApp(String packageName, Context context) {
		// An app counts as present only if the package manager offers a launch intent for it.
		if (!isExistValue(packageName)) {
			return false;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		return intent != null;
	}

	public static void showEmotionText(Context context, TextView textView, String text) {
		textView.setText(EmojiConversionUtil.getInstace().getExpressionString(context, text));
	}
}
