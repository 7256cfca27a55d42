/*
 * Provides a storage root path chosen by whether external storage is mounted, and an amount-input
 * filter for an EditText.
 */
package com.welvilin.util;

import android.app.Activity;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Returns the external storage root with a trailing slash when it is mounted, else the data
	 * directory plus "/data/".
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	/** 金额输入：整数最多8位，小数最多2位 */
	public static void setRegion(final EditText edit, Activity activity) {
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after each edit and makes at most one change, which fires this callback again.
			// For example, ".5" becomes "0.5", "1.234" is cut to "1.23", "123456789.5" loses the
			// digit just before the dot, and "123456789" with no dot is cut to "12345678".
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int dot = text.indexOf(".");
				if (dot == 0) {
					s.insert(0, "0");
				} else if (dot > 0 && text.length() - dot - 1 > 2) {
					s.delete(dot + 3, text.length());
				} else if (dot > 8) {
					s.delete(8, dot);
				} else if (dot < 0 && text.length() > 8) {
					s.delete(8, text.length());
				}
			}
		});
	}
}
