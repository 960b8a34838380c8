/*
 * Run on its own thread, waits ten seconds and then dismisses the dialog; if it is interrupted
 * during the wait, it reports the error and does not dismiss.
 */
package com.pritetra.zentanix.loadingtwo;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

class DismissRunnable implements Runnable {
	final LoadingDialog dialog;

	DismissRunnable(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(10000);
			dialog.dismiss();
		} catch (InterruptedException e){
			TCAgent.onError(InitializedData.mContext, e);
		}
	}
}
