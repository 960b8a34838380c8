/*
 * Callback that posts a request's outcome to a Handler as a Message with arg1 set to the request
 * code and obj to the response text, which may be null.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;
import android.os.Message;

public class ResultNotifier implements TaskCallback {
	private Handler handler = null;
	private int what;
	private String content;

	public ResultNotifier(Handler handler, int what, String content) {
		this.handler = handler;
		this.what = what;
		this.content = content;
	}

	@Override
	public void onFinished() {
		// Codes 0 and 1 clear MyHttpServer.is_h_l, and every other code sets
		// InitializedData.isFlush, so exactly one flag changes per call.
		if (what == 0 || what == 1) {
			MyHttpServer.is_h_l = false;
		}
		if (what != 1 && what != 0) {
			InitializedData.isFlush = true;
		}
		Message msg = new Message();
		msg.arg1 = what;
		msg.obj = content;
		handler.sendMessage(msg);
	}
}
