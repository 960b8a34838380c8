/*
 * Stand-in for the Alipay payment SDK's PayTask (the Alipay SDK is not available). There is no
 * Alipay here: pay answers "cancelled, unpaid" unless a test's own call says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Pays an order string signed by the app's server. The answer has the form
 * resultStatus={code};memo={text};result={text}; code 6001 means the payment was not made
 * (cancelled), 9000 that it was made.
 */
public class PayTask {

	private static volatile boolean paidForTest;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * For tests only: when true, pay answers 9000 (paid) with the order string as result. By
	 * default, and after setPaidForTest(false), it answers 6001 (not paid).
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * Would show Alipay and wait for the user; the stand-in answers at once. showLoading is
	 * ignored: nothing is shown.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String from = activity == null ? "no activity" : activity.getClass().getSimpleName();
		Log.i("PayTask", "pay from " + from
				+ (paidForTest ? ": paid (set by a test)" : ": no Alipay here, not paid"));
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
		}
		return "resultStatus={6001};memo={支付未完成：没有支付宝，未付款};result={}";
	}
}
