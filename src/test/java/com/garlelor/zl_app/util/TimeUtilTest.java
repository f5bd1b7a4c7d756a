/*
 * Checks TimeUtil's date helpers. daysBetween returns signed calendar days between two yyyy-MM-dd
 * strings, including across a year end and a leap day. Two timestamps 23 hours apart still count
 * as one day once both are cut to dates.
 */
package com.garlelor.zl_app.util;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class TimeUtilTest {

	/** The daily job push compares the saved job's day with today's through these two. */
	@Test
	public void daysBetweenCountsCalendarDays() throws ParseException {
		assertEquals(0, TimeUtil.daysBetween("2024-03-31", "2024-03-31"));
		assertEquals(1, TimeUtil.daysBetween("2023-12-31", "2024-01-01"));
		assertEquals(1, TimeUtil.daysBetween("2024-03-30", "2024-03-31"));
		assertEquals(-2, TimeUtil.daysBetween("2024-03-02", "2024-02-29"));
		// GregorianCalendar months start at zero, so 4 is May: 08:00 on May 6 and 07:00 on May 7.
		long morning = new java.util.GregorianCalendar(2024, 4, 6, 8, 0).getTimeInMillis();
		long nextDay = new java.util.GregorianCalendar(2024, 4, 7, 7, 0).getTimeInMillis();
		assertEquals(1, TimeUtil.daysBetween(TimeUtil.getTimeStr2(String.valueOf(morning), "yyyy-MM-dd"),
				TimeUtil.getTimeStr2(nextDay, "yyyy-MM-dd")));
		assertEquals("2024-05-06", TimeUtil.getTimeStr2(morning + "", "yyyy-MM-dd"));
	}
}
