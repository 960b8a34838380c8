/*
 * Callback interface with one method, called when an operation finishes.
 */
package com.pritetra.zentanix.util;

public interface TaskCallback {
	/**
	 * 操作后的回调
	 */
	public void onFinished();
}
