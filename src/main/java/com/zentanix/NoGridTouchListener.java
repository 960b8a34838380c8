/*
 * Touch listener that consumes only ACTION_MOVE (action 2), so moves are swallowed and other
 * actions go on to the view.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class NoGridTouchListener implements View.OnTouchListener {

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return (2 == event.getAction());
	}

}
