/*
 * Handles messages for the appeal result screen through static fields of AppealResultActivity. A
 * message with what -1 re-enables the service button; what 1 shows a loading dialog and posts the
 * current appeal JSON to the server.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;

class AppealActionHandler extends Handler {
final AppealResultActivity activity;
	
	AppealActionHandler(final AppealResultActivity parentActivity) {
		this.activity = parentActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1:
			AppealResultActivity.serviceButton.setEnabled(true);
			break;
		case 1:
            // The dialog is kept in a static field so the arg1 45 case in AppealDataHandler can
            // cancel it; 45 is also the tag passed to PostData here.
            AppealResultActivity.loadingDialog = new LoadingDialog(AppealResultActivity.context, "载入中...");
            MyHttpServer.PostData(AppealResultActivity.staticHandler, AppealResultActivity.appealJson, 45);
			break;
		default:
			break;
		}
	}
}
