/*
 * Wraps CustomToast so any screen can show a short message with one call.
 */
package com.pritetra.zentanix.util;

import android.content.Context;

/**
 * 显示一条短提示（CustomToast）
 */
public class ToastUtil {

	public static void showMessage(Context context, String message) {
		CustomToast.makeText(context, message, CustomToast.LENGTH_SHORT).show();
	}
}
