/*
 * Wheel listener that writes the selected index straight into the picker calendar's 24-hour
 * HOUR_OF_DAY field, so index 0 is midnight, then notifies the picker.
 */
package com.pritetra.zentanix.util;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class HourChangeListener implements OnWheelChangedListener {
	final MyTimePicker picker;

	HourChangeListener(MyTimePicker picker) {
		this.picker = picker;
	}
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.calendar.set(Calendar.HOUR_OF_DAY, newValue);
		picker.notifyChanged();
	}
}
