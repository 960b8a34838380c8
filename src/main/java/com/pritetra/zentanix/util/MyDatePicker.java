/*
 * Shows a single cyclic WheelView inside a LinearLayout, filled once at construction with 60
 * DateObject entries from today onward. Wheel changes go to changeListener, a DatePickerListener
 * built with this picker, and notifyDateChanged passes the current item's year, month and day to
 * the listener set through setOnChangeListener.
 */
package com.pritetra.zentanix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.DateObject;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.StringWheelAdapter;
import kankan.wheel.widget.WheelView;

public class MyDatePicker extends LinearLayout {
	Calendar calendar = Calendar.getInstance();;

	private WheelView wheelView;
	private ArrayList<DateObject> dates;
	private DateObject selectedDate;
	private final int defaultIndex = 0;

	private OnDateChangeListener dateListener;

	/**
	 * 选择年月日发生变化时的监听接口
	 * 
	 *
	 */
	public interface OnDateChangeListener {
		/**
		 * 触发事件
		 * 
		 * @param year
		 * @param month
		 * @param day
		 */
		public void onDateChanged(int year, int month, int day);
	}

	public MyDatePicker(Context context) {
		super(context);
		init(context);
	}

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		initView(context);
	}

	private void initView(Context context) {
		int year = calendar.get(calendar.YEAR);
		// Calendar months are 0-based, so adding 1 gives 1 to 12.
		int month = calendar.get(calendar.MONTH)+1;
		int day = calendar.get(calendar.DATE);
		dates = new ArrayList<DateObject>();
		for (int i = 0; i < 60; i++) {
			// Entry i keeps today's year and month and passes day + i, so i = 3 on day 20 gives
			// day 23; the day value is handed to DateObject unchanged.
			selectedDate = new DateObject(year, month, day + i);
			dates.add(selectedDate);
		}

		wheelView = new WheelView(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);
		wheelView.setLayoutParams(layoutParams);

		wheelView.setAdapter(new StringWheelAdapter(dates, dates.size()));
		// Three rows are visible, and cyclic mode wraps from the 60th entry back to the first.
		wheelView.setVisibleItems(3);
		wheelView.setCyclic(true);
		// changeListener is a field initializer, which runs before the constructor body calls
		// init, so it is already set here.
		wheelView.addChangingListener(changeListener);

		addView(wheelView);
	}

	/**
	 * 改变监听器
	 * 
	 * @param listener
	 */
	public void setOnChangeListener(OnDateChangeListener listener) {
		this.dateListener = listener;
	}

	/**
	 * 将当前选中的日期通知给监听器
	 */
	final void notifyDateChanged() {
		// Does nothing until a listener is set; otherwise reads the wheel's current index into
		// dates.
		if (dateListener != null) {
			dateListener.onDateChanged(dates.get(wheelView.getCurrentItem())
					.getYear(), dates.get(wheelView.getCurrentItem())
					.getMonth(), dates.get(wheelView.getCurrentItem()).getDay());
		}
	}

	/**
	 * 滚动监听器
	 */
	private OnWheelChangedListener changeListener = new DatePickerListener(this);

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
