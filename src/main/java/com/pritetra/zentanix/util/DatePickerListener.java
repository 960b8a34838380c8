/*
 * Wheel listener that stores the selected day-wheel index plus one in the picker's calendar, so
 * index 0 becomes day 1, then notifies the picker.
 */
package com.pritetra.zentanix.util;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class DatePickerListener implements OnWheelChangedListener {
	final MyDatePicker picker;

	DatePickerListener(MyDatePicker picker) {
		this.picker = picker;
	}
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.calendar.set(Calendar.DATE, newValue + 1);
		picker.notifyDateChanged();
	}
}
