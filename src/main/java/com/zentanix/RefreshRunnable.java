package com.zentanix;

import android.widget.ScrollView;

/**
 * Scrolls AppealHandleActivity's scroll view to the bottom, so the refusal reason and photo grid
 * that were just shown come into view; the listener field is not read.
 */
class RefreshRunnable implements Runnable {
	final AppealHandleActivity.HandleCheckListener listener;

	RefreshRunnable(AppealHandleActivity.HandleCheckListener listener) {
		this.listener = listener;
	}

	public void run() {
		// fullScroll also moves focus to the bottom-most focusable view, or to the scroll view if
		// there is none.
		AppealHandleActivity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
