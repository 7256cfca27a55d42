/*
 * Delegates the app's version-name lookup to Utils.getVersionName.
 */
package com.welvilin.upload;

import android.content.Context;

import com.welvilin.util.Utils;

public class CheckUpload {

	public static String getVersionName(Context context) {
		return Utils.getVersionName(context);
	}
}
