package com.pritetra.zentanix.picker;

/**
 * Right (confirm) button of a two-button dialog.
 */
public interface ConfirmCallback {
	void onClick();
}
