/*
 * Closes the colour popup from its close icon; dismissing also runs the popup's dismiss listener.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

/**
 * 
 * 关闭弹窗
 * 
 * 
 */
class ColorPopupCloseListener implements View.OnClickListener {

	final ColorPopupWindow popup;

	ColorPopupCloseListener(ColorPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}

}
