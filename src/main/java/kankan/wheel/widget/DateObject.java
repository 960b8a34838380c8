/*
 * Builds one wheel entry from either a date or an hour or minute. A date goes through Calendar, so
 * days past the month end roll into later months, and its label is month, day and weekday. Hours
 * and minutes are wrapped with modulo. getListItem and toString both return that label.
 */
package kankan.wheel.widget;

import java.util.Calendar;

/**
 * 时间滚轮的一项：日期（年月日，日可超出当月天数，自动顺延到下个月）或小时、分钟
 */
public class DateObject {
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private String listItem;

	/**
	 * 日期项，月份从1开始；例如 (2016, 1, 32) 为2016年2月1日
	 */
	public DateObject(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, including time of day, so only the date set below drives the
		// result.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Adding day - 1 to the first of the month does the roll-over both ways, e.g. (2016, 3, 0)
		// gives February 29, 2016.
		calendar.add(Calendar.DATE, day - 1);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes WEEKS from Sunday.
		this.listItem = String.format("%02d月%02d日 %s", this.month, this.day,
				WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/**
	 * 小时项（isHour 为 true，取 hour，超过23时从0重新开始）或分钟项（取 minute，超过59时从0重新开始）
	 */
	public DateObject(int hour, int minute, boolean isHour) {
		// Only one of hour and minute is set; the other, and year, month and day, stay 0. e.g.
		// hour 25 gives 1.
		if (isHour) {
			this.hour = hour % 24;
			this.listItem = String.format("%02d时", this.hour);
		} else {
			this.minute = minute % 60;
			this.listItem = String.format("%02d分", this.minute);
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	/** 滚轮上显示的文字 */
	public String getListItem() {
		return listItem;
	}

	@Override
	public String toString() {
		return listItem;
	}
}
