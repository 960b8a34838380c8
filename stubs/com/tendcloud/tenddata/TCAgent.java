/*
 * Stand-in for the TalkingData analytics SDK (not available): logs only, sends nothing.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

/**
 * Analytics calls of the app. Each call writes one line to the log under the tag "TCAgent".
 */
public class TCAgent {

	private static final String TAG = "TCAgent";

	private TCAgent() {
	}

	/** Starts the agent for an app id and a distribution channel. */
	public static void init(Context context, String appId, String channel) {
		Log.i(TAG, "init appId=" + appId + " channel=" + channel);
	}

	/** Whether uncaught exceptions are to be reported; only logged here. */
	public static void setReportUncaughtExceptions(boolean report) {
		// This sets no uncaught-exception handler, while TalkingData's SDK reports such crashes
		// when report is true.
		Log.i(TAG, "setReportUncaughtExceptions " + report);
	}

	/** Reports a caught error; the stand-in logs it with its stack trace. */
	public static void onError(Context context, Throwable error) {
		Log.w(TAG, "onError", error);
	}

	/** A page (screen) became visible. */
	public static void onPageStart(Context context, String pageName) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	/** A page (screen) was left. */
	public static void onPageEnd(Context context, String pageName) {
		Log.d(TAG, "onPageEnd " + pageName);
	}
}
