package com.pritetra.zentanix.util;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.TimerTask;

/**
 * Shows message, then dismisses the loading dialog. If the dialog is still on screen the message
 * goes on its text line and stays 1.5 s; otherwise it is toasted and the dismiss is immediate.
 */
public class LoadingDismissTask extends TimerTask {
	private final LoadingDialog dialog;
	private final String message;

	public LoadingDismissTask(LoadingDialog dialog, String message) {
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void run() {
		// The tip is set even when dialog is null and nothing is dismissed.
		LoadingDialog.setTips(message);
		if (dialog == null)
			return;
		if (dialog.isShowing()) {
			try {
				// This sleep blocks the Timer's thread for 1.5 s, delaying any other task on the
				// same Timer.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// An interrupt is reported and ends the wait early; the dismiss still follows.
				TCAgent.onError(InitializedData.mContext, e);
			}
		}
		dialog.dismiss();
	}
}
