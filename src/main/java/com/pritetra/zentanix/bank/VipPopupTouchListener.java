/*
 * Dismisses a VipPopup when a touch is released above the top of its vippop view, first setting
 * the window alpha back to 1 through the popup's layoutParams. Every touch event is consumed,
 * since the method returns true.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zentanix.R;

class VipPopupTouchListener implements View.OnTouchListener {
	final VipPopup popup;

	private final Activity activity;

	VipPopupTouchListener(final VipPopup popup, Activity a) {
		this.popup = popup;
		activity = a;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = popup.contentView.findViewById(R.id.vippop).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release on or below the top edge of vippop leaves the popup open.
			if (y < height) {
				popup.layoutParams.alpha = 1f;
				activity.getWindow().setAttributes(popup.layoutParams);
				popup.dismiss();
			}
		}
		return true;
	}
}
