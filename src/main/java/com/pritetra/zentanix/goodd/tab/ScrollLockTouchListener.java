/*
 * Swallows move events on the view it is attached to and returns true for them only. Down, up and
 * other actions return false, so taps still reach the view's normal handling.
 */
package com.pritetra.zentanix.goodd.tab;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ScrollLockTouchListener implements View.OnTouchListener {

	ScrollLockTouchListener() {
	}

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
