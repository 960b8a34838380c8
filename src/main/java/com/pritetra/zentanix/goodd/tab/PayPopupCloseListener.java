/*
 * Closes the payment popup from its close icon; dismissing runs the listener that restores the
 * window's opacity.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

/**
 * 
 * 关闭弹窗
 * 
 * 
 */
class PayPopupCloseListener implements View.OnClickListener {

	final PayPopupWindow popup;

	PayPopupCloseListener(PayPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}

}
