/*
 * Derives dates on the default calendar and time zone: day bounds by overwriting the clock fields,
 * year shifts through Calendar.add, and field reads with the month moved to run from 1 to 12.
 * Every method works on a fresh Calendar, so the Date passed in is never changed.
 */
package kd.scmc.ccm.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers on the default calendar. Months run from 1 to 12.
 */
public class DateUtils {

	public static Date getStartOfDay(Date date) {
		return setTime(date, 0, 0, 0, 0);
	}

	public static Date getEndOfDay(Date date) {
		return setTime(date, 23, 59, 59, 999);
	}

	/**
	 * Calendar.add keeps the day within the target month, so 29 February plus one year gives 28
	 * February.
	 */
	public static Date getYearsLaterDate(Date date, int years) {
		Calendar calendar = calendar(date);
		calendar.add(Calendar.YEAR, years);
		return calendar.getTime();
	}

	public static Date getSpecialDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time, so the result falls at midnight with zero milliseconds.
		calendar.clear();
		// Calendar months count from 0, so month 3 becomes index 2. The calendar is lenient by
		// default, so month 1 with day 32 rolls to the first day of month 2.
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	public static int getDateYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	public static int getDateMonth(Date date) {
		// Adds 1 because Calendar.MONTH counts from 0.
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	public static int getDateDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	private static Date setTime(Date date, int hour, int minute, int second, int millisecond) {
		Calendar calendar = calendar(date);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
		return calendar.getTime();
	}

	private static Calendar calendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
