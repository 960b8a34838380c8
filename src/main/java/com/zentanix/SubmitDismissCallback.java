/*
 * Cancel handler that closes the activity's account confirm dialog.
 */
package com.zentanix;

class SubmitDismissCallback implements Dialogs.CancelCallback {
	final QiangDanRenActivity activity;

	SubmitDismissCallback(QiangDanRenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.confirmDialog.dismiss();
	}
}
