/*
 * HeartbeatTask: written for this project (the class was missing from the source). The location
 * heartbeat (op 1) started by MyHttpServer.heart(): it posts like HttpPostTask (domain
 * "loadsource", one multipart part named heax carrying data) and delivers the reply like it
 * (ResultNotifier: msg.arg1 = msg, msg.obj = the decoded reply or null), so it reuses
 * HttpPostTask as it is.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

/**
 * Adds nothing to HttpPostTask; the arguments pass through unchanged and in the same order.
 */
public class HeartbeatTask extends HttpPostTask {

	public HeartbeatTask(String data, String heax, Handler handler, int msg) {
		super(data, heax, handler, msg);
	}
}
