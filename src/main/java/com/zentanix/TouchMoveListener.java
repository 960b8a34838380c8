/*
 * Touch listener that swallows move events so the view it is attached to never sees them, and lets
 * every other action through.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchMoveListener implements View.OnTouchListener {
	// 消费滑动事件，其余事件继续传递
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_MOVE == event.getAction()) {
			return true;
		}
		return false;
	}

}
