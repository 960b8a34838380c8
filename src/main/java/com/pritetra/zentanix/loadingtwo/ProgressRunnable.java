/*
 * Run on a background thread, resets the dialog's progress view to 0, raises it by 1 every 10 ms
 * until it reaches 100 (about one second), and then starts the view's animation.
 */
package com.pritetra.zentanix.loadingtwo;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

class ProgressRunnable implements Runnable {
	final LoadingDialog dialog;

	ProgressRunnable(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			dialog.progressView.setProgress(0);
			while (dialog.progressView.getProgress() < 100) {
				Thread.sleep(10);
				dialog.progressView.setProgress(dialog.progressView.getProgress() + 1);
			}
			dialog.progressView.startAnimation(); // 动画开始
		} catch (InterruptedException e) {
			// An interrupt ends the loop early and skips startAnimation, leaving progress where it
			// stopped.
			TCAgent.onError(InitializedData.mContext, e);
		}
	}
}
