/*
 * Puts the activity window back to full opacity when the colour popup closes. This undoes the 0.3
 * alpha the popup applied, by writing through the popup's shared params object.
 */
package com.pritetra.zentanix.goodd.tab;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 退出弹窗触发
 * 
 * 
 */
class ColorPopupDismissListener implements PopupWindow.OnDismissListener {
	private final Activity activity;
	final ColorPopupWindow popup;

	ColorPopupDismissListener(ColorPopupWindow popup, Activity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		popup.params.alpha = 1.0f;
		activity.getWindow().setAttributes(popup.params);
	}

}
