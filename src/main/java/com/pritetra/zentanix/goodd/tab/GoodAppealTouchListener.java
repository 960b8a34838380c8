/*
 * Consumes move events so the view it is set on gets no drag or scroll, while down, up and other
 * actions return false and pass on to normal handling.
 */
package com.pritetra.zentanix.goodd.tab;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class GoodAppealTouchListener implements View.OnTouchListener {

	GoodAppealTouchListener(GoodAppealActivity GoodAppealActivity) {
		activity = GoodAppealActivity;
	}
	
	final GoodAppealActivity activity;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			return true;
		}
		return false;
	}
}
