/*
 * Builds an hour and minute picker as a LinearLayout holding two wheels side by side. Both
 * constructors call setupWheels, which fills one DateObject list per wheel from the current time,
 * creates two cyclic WheelViews over those lists and adds them as children. The getters read a
 * value by indexing the lists with each wheel's current item, so list order and adapter order must
 * match. notifyChanged passes the current hour and minute to the registered TimeChangeListener, if
 * one is set.
 */
package com.pritetra.zentanix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.DateObject;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StringWheelAdapter;
import kankan.wheel.widget.WheelView;

public class MyTimePicker extends LinearLayout {

    public MyTimePicker(Context context) {
        super(context);
        setupWheels(context);
    }

    /**
     * Read once when the view is created, so the lists are seeded from that moment and never
     * refreshed.
     */
    Calendar calendar = Calendar.getInstance();


    private final int hourCount = 5;

    private final int minuteCount = 5;

    private ArrayList<DateObject> hourObjects;
    private ArrayList<DateObject> minuteObjects;
    private DateObject selectedDate;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TimeChangeListener changeListener;
    /**
     * Field initializers run after super() and before setupWheels, so the calendar and both wheel
     * listeners already exist when setupWheels reads and registers them.
     */
    private OnWheelChangedListener hourChangingListener = new HourChangeListener(this);
    private OnWheelChangedListener minuteChangingListener = new MinuteChangeListener(this);
    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWheels(context);
    }

    @SuppressWarnings("deprecation")
    private void setupWheels(Context context) {

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        hourObjects = new ArrayList<DateObject>();
        minuteObjects = new ArrayList<DateObject>();

        // Each list starts at the current time: at 22:40 the hour entries get 22 through 45 and
        // the minute entries 40 through 99, and how values past 23 or 59 appear is left to
        // DateObject.
        for (int day = 0; day < 24; day++) {
            selectedDate = new DateObject(hour + day, -1, true);
            hourObjects.add(selectedDate);
        }
        for (int month = 0; month < 60; month++) {
            selectedDate = new DateObject(-1, minute + month, false);
            minuteObjects.add(selectedDate);
        }
        // Each wheel gets a fifth of the display width, for example 216 px on a 1080 px screen,
        // and fills the parent's height.
        int viewWidth = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() / 5;
        LayoutParams params;

        // hour
        hourWheel = new WheelView(context);
        params = new LinearLayout.LayoutParams(viewWidth, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        hourWheel.setLayoutParams(params);
        // The count passed here equals the 24 entries built above, as the minute wheel's 60 does.
        hourWheel.setAdapter(new StringWheelAdapter(hourObjects, 24));
        hourWheel.setVisibleItems(3);
        hourWheel.setCyclic(true);
        hourWheel.addChangingListener(hourChangingListener);
        addView(hourWheel);

        // minute
        minuteWheel = new WheelView(context);
        params = new LinearLayout.LayoutParams(viewWidth, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        minuteWheel.setLayoutParams(params);
        minuteWheel.setAdapter(new StringWheelAdapter(minuteObjects, 60));
        minuteWheel.setVisibleItems(3);
        minuteWheel.setCyclic(true);
        minuteWheel.addChangingListener(minuteChangingListener);
        addView(minuteWheel);
    }

    public void setOnChangeListener(TimeChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Package-private and null-checked, so it does nothing until setOnChangeListener has been
     * called.
     */
    final void notifyChanged() {
        if (changeListener != null) {
            changeListener.onTimeChanged(getHourOfDay(), getMinute());
        }
    }

    public int getHourOfDay() {
        // Maps the wheel position back to the entry built in setupWheels, so the value returned is
        // whatever DateObject holds for that offset.
        return hourObjects.get(hourWheel.getCurrentItem()).getHour();
    }

    public int getMinute() {
        return minuteObjects.get(minuteWheel.getCurrentItem()).getMinute();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface TimeChangeListener {
        void onTimeChanged(int hour, int minute);
    }
}
