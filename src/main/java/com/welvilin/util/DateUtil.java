/*
 * Parses a yyyy-MM-dd string into a Date and returns null when the text does not parse.
 */
package com.welvilin.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static Date getChooseDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
