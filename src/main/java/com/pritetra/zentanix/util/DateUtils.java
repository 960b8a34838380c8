package com.pritetra.zentanix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期计算与比较；时间文字的格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** date 加 days 天 */
	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.DATE rolls over months and years, and negative days go back: 2020-02-28 plus 2
		// gives 2020-03-01.
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/** 时间文字加 days 天；文字无法解析时为 null */
	public static Date addDaysToString(String time, int days) {
		try {
			return addDays(new SimpleDateFormat(PATTERN).parse(time), days);
		} catch (ParseException e) {
			return null;
		}
	}

	/** date 加 hours 小时 */
	public static Date addHours(Date date, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return calendar.getTime();
	}

	/** first 晚于 second 为1，相同为0，早于为-1 */
	public static int compareDates(Date first, Date second) {
		return first.compareTo(second);
	}

	/** 比较两个时间文字，结果同 compareDates；无法解析时按文字比较 */
	public static int compareDateStrings(String first, String second) {
		// A new format is made for each call, since SimpleDateFormat instances are not safe to
		// share across threads.
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		try {
			return compareDates(format.parse(first), format.parse(second));
		} catch (ParseException e) {
			// If either text fails to parse, plain text order is used; signum keeps the result
			// within -1..1, like compareDates.
			return Integer.signum(first.compareTo(second));
		}
	}

	/** date 是否为今天 */
	public static boolean isToday(Date date) {
		Calendar today = Calendar.getInstance();
		Calendar other = Calendar.getInstance();
		other.setTime(date);
		// Year and day-of-year are both compared in the default time zone, so the same date a year
		// earlier is not today.
		return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
	}
}
