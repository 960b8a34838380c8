package com.pritetra.zentanix.util;

import com.pritetra.zentanix.picker.CancelCallback;
import com.pritetra.zentanix.picker.ConfirmCallback;

/**
 * The ButtonDialog button callbacks under the names DialogHelper's listeners use. As DialogHelper
 * wires them, OnConfirmListener goes on the left button and OnCancelListener on the right one.
 */
public class DialogListeners {

	/**
	 * The default onClick turns the left button's CancelCallback click into onConfirm, so
	 * implementers write only onConfirm.
	 */
	public interface OnConfirmListener extends CancelCallback {
		void onConfirm();

		@Override
		default void onClick() {
			onConfirm();
		}
	}

	/**
	 * Likewise, the right button's ConfirmCallback click becomes onCancel.
	 */
	public interface OnCancelListener extends ConfirmCallback {
		void onCancel();

		@Override
		default void onClick() {
			onCancel();
		}
	}
}
