/*
 * Receives dates from MyDatePicker and stores each one on the NewOrder as a display string in
 * year-month-day order, with Chinese unit characters after each part.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyDatePicker;

class DatePickedListener implements MyDatePicker.OnDateChangeListener {
    final NewOrder order;

    DatePickedListener(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void onDateChanged(final int year, final int month, final int day) {
        // Month and day are zero-padded to two digits, so month 3 and day 7 become "03" and "07".
        final String m = month < 10 ? "0" + month : month + "";
        final String dayStr = day < 10 ? "0" + day : day + "";

        order.dateText = year + "年" + m + "月" + dayStr + "日";
    }
}
