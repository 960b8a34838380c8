package com.pritetra.zentanix.picker;

/**
 * Left (cancel) button of a two-button dialog.
 */
public interface CancelCallback {
	void onClick();
}
