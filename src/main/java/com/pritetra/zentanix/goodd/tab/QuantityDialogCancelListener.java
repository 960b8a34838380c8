package com.pritetra.zentanix.goodd.tab;

import android.view.View;

/**
 * Despite the name, this forwards to rightListener.onClick, the confirm path.
 */
class QuantityDialogCancelListener implements android.view.View.OnClickListener {

	final InputDialog dialog;

	QuantityDialogCancelListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.rightListener != null) {
			dialog.rightListener.onClick();
		}
	}
}
