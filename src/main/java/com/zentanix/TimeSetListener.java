/*
 * Stores the picked time on NewOrder as a zero-padded label: 9 and 5 give "09时05分", and 14 and 30
 * give "14时30分".
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyTimePicker;

class TimeSetListener implements MyTimePicker.TimeChangeListener {
    final NewOrder order;

    TimeSetListener(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public void onTimeChanged(int hour, int minute) {
        this.order.timeText = (hour < 10 ? "0" + hour : Integer.valueOf(hour)) + "时" + (minute < 10 ? "0" + minute : Integer.valueOf(minute)) + "分";
    }
}
