/*
 * Blocks only move events so the view cannot be scrolled by dragging; all other touches pass
 * through.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ScrollLockTouchListenerTwo implements View.OnTouchListener {
	// 拦截移动事件
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_MOVE == event.getAction())
			return true;
		return false;
	}
}
