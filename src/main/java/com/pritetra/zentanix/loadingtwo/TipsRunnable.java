package com.pritetra.zentanix.loadingtwo;

import android.widget.TextView;
import android.widget.Toast;

import com.pritetra.zentanix.util.InitializedData;

/**
 * Puts the tips on the loading dialog's message line if it is on screen, else toasts them.
 */
class TipsRunnable implements Runnable {
	private final String tips;

	TipsRunnable(String tips) {
		this.tips = tips;
	}

	@Override
	public void run() {
		TextView text = LoadingDialog.messageText;
		if (text != null && text.isShown()) {
			text.setText(tips);
		} else if (InitializedData.mContext != null) {
			Toast.makeText(InitializedData.mContext, tips, Toast.LENGTH_SHORT).show();
		}
	}
}
