/*
 * Treats the area of the content view above the panel with id paypop as outside the sheet, and
 * closes the payment popup when a touch lifts there.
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
class PayPopupTouchListener implements View.OnTouchListener {

	private final Activity activity;
	final PayPopupWindow popup;

	PayPopupTouchListener(PayPopupWindow popup, Activity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = popup.contentView.findViewById(R.id.paypop).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popup.params.alpha = 1.0f;
				activity.getWindow().setAttributes(popup.params);
				popup.dismiss();
			}
		}
		// Returning true consumes every touch on the content view, including downs and moves that
		// never close it.
		return true;
	}

}
