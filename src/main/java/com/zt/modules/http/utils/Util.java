/*
 * Formats the current date in the default time zone as eight digits: year, month, day.
 */
package com.zt.modules.http.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	public static String getYMD() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}
}
