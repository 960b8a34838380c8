/*
 * Treats the area of the content view above the panel with id colorpop as outside the sheet, and
 * closes the popup when a touch lifts there.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zentanix.R;

/**
 * 触摸弹窗监听
 * 
 * 
 */
class ColorPopupTouchListener implements View.OnTouchListener {

	private final Activity activity;
	final ColorPopupWindow popup;

	ColorPopupTouchListener(ColorPopupWindow popup, Activity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = popup.contentView.findViewById(R.id.colorpop).getTop();
		int y = (int) event.getY();
		// Only ACTION_UP is tested, so a touch that starts on the panel but lifts above its top
		// also closes the popup.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popup.params.alpha = 1.0f;
				activity.getWindow().setAttributes(popup.params);
				popup.dismiss();
			}
		}
		// Returning true consumes every event on the content view, including downs and moves that
		// never close it.
		return true;
	}

}
