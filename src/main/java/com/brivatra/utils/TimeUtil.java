/*
 * Date helpers that use the default time zone and locale: a same-calendar-day test and formatting
 * of epoch milliseconds with a pattern.
 */
package com.brivatra.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * True when both dates fall on the same calendar day in the default time zone.
	 */
	public static boolean isSameDate(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		// Compares the year and the day of year together, because the day of year alone would
		// match the same date in different years.
		return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
	}

	public static String long2Date(long millis, String pattern) {
		// Creates a new SimpleDateFormat on each call, so no formatter is shared between threads.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
