package com.pritetra.zentanix.goodd.tab;

import android.view.View;

/**
 * Despite the name, this forwards to leftListener.onClick, the cancel path.
 */
class QuantityDialogConfirmListener implements android.view.View.OnClickListener {

	final InputDialog dialog;

	QuantityDialogConfirmListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.leftListener != null) {
			dialog.leftListener.onClick();
		}
	}
}
