/*
 * Holds date pattern strings and converts between String and Date with a new SimpleDateFormat on
 * each call. Null or empty text and unparseable text both give null; a null date gives a null
 * string.
 */
package com.welvilin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {
	public final static String SIMPLE_FORMAT = "yyyy-MM-dd";
	public final static String CN_SIMPLE_FORMAT = "yyyy年MM月";
	public final static String DETAIL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public final static String PLAN_CRATE_TIME = "MM月dd日 HH:mm";

	/**
	 * 日期转换
	 */
	public static Date covertStr2Date(String dateStr, String format) {

		Date date = null;
		if (isEmpty(dateStr)) {
			return null;
		}
		SimpleDateFormat sf = new SimpleDateFormat(format);
		try {
			date = sf.parse(dateStr);
		} catch (ParseException e) {
			// The parse error is only printed, so date stays null and the caller sees the same
			// result as for empty input.
			e.printStackTrace();
		}
		return date;
	}

	public static String covertDate2Str(Date date, String format) {

		if (date == null) {
			return null;
		}

		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(date);

	}

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; " " returns false.
		return str == null || "".equals(str);
	}
}
