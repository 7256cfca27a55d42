/*
 * Thin wrappers over Log and Toast. The public static DEBUG switch gates d, v, unreal and
 * ToastShort's log line, while w and e always log. unreal logs the file, method and line of an
 * exception's top stack frame, marking it as needing more work.
 */
package com.welvilin.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Print {

	/**
	 * Public and mutable, so setting it to false anywhere silences every gated method at once.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);

		}
	}

	/**
	 * Logs at debug level, the same as d.
	 */
	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		// 即使不是DEBUG也要记录
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		// 即使不是DEBUG也要记录
		Log.e(tag, msg);
	}

	public static void unreal(Exception e) {
		String methodName;
		String fileName;
		int currentLines;

		if (DEBUG) {

			StackTraceElement[] trace = e.getStackTrace();
			// An empty trace falls back to line -1 and placeholder names.
			if (trace != null && trace.length != 0) {
				currentLines = trace[0].getLineNumber();
				methodName = trace[0].getMethodName();
				fileName = trace[0].getFileName();
			} else {
				currentLines = -1;
				methodName = "未知函数名字";
				fileName = "未知的函数文件名";
			}

			Log.e(fileName, fileName + " 文件中的第 " + currentLines + " 行,函数："
					+ (methodName) + "()" + "还需要完善");
		}

	}

	public static void ToastShort(Context context, String msg) {
		d("DEBUG", msg);// 同时输出到日志,方便筛选
		if (context != null) {// 添加，增强强壮性
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Unlike ToastShort, this writes nothing to the log.
	 */
	public static void ToastLong(Context context, String msg) {
		if (context != null) {// 添加，增强强壮性
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns its argument unchanged so it can wrap an expression inline while logging it.
	 */
	public static int printAndGet(int i) {
		d("打印", "" + i);
		return i;
	}
	public static String printAndGet(String s) {
		d("打印", s);
		return s;
	}
}
