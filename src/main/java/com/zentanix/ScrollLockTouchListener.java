/*
 * Consumes move events only, so dragging cannot scroll the view while taps and other actions still
 * reach it.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ScrollLockTouchListener implements View.OnTouchListener {
	// 拦截移动事件
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_MOVE == event.getAction())
			return true;
		return false;

	}
}
