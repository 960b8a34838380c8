/*
 * Touch listener for the appeal detail screen that consumes move gestures and passes every other
 * touch event on.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class AppealDetailTouchListener implements View.OnTouchListener {
	final AppealDetailActivity activity;

	AppealDetailTouchListener(AppealDetailActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Action 2 is MotionEvent.ACTION_MOVE. Returning true swallows it, so the view never
		// receives the drag.
		if(2 == arg1.getAction()){
			return true;
		}else{
			return false;
		}
	}
}
