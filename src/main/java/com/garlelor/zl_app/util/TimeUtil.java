package com.garlelor.zl_app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	/** A time in milliseconds (as text) in the pattern; text that is no number (or null) is given back as it is. */
	public static String getTimeStr2(String millis, String pattern) {
		try {
			return getTimeStr2(Long.parseLong(millis), pattern);
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	public static String getTimeStr2(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** Whole days from the first "yyyy-MM-dd" date to the second (negative when the second is earlier). */
	public static int daysBetween(String start, String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Days are counted in UTC so a summer-time change cannot shorten one.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long gap = format.parse(end).getTime() - format.parse(start).getTime();
		return (int) (gap / (24L * 60 * 60 * 1000));
	}
}
