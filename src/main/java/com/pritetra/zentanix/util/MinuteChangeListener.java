/*
 * Wheel listener that sets the picker calendar's MINUTE to the selected index unchanged, so index
 * 0 is minute 0, then notifies the picker.
 */
package com.pritetra.zentanix.util;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MinuteChangeListener implements OnWheelChangedListener {
	final MyTimePicker picker;

	MinuteChangeListener(MyTimePicker picker) {
		this.picker = picker;
	}
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		picker.calendar.set(Calendar.MINUTE, newValue);
		picker.notifyChanged();
	}
}
