/*
 * Handles messages for the appeal screen, working only on AppealHandleActivity's static fields,
 * not the stored activity. What 1 shows a loading dialog and posts appealJson with code 22. What 2
 * adds the reason, photos and current time to appealJson, then posts it with the photos under code
 * 21. What -1 re-enables the OK button.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.pritetra.zentanix.util.FileTool;

class AppealHandleHandler extends Handler {
	final AppealHandleActivity activity;

	AppealHandleHandler(AppealHandleActivity activity) {
		this.activity=activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				AppealHandleActivity.loadingDialog = new LoadingDialog(AppealHandleActivity.context, "载入中...");
				MyHttpServer.PostData(AppealHandleActivity.staticHandler, AppealHandleActivity.appealJson, 22);
				break;
			case 2:
				JSONObject jsonPhotos = new JSONObject();
				// Photo i becomes keys image<i> and format<i>; format keeps the dot, so "/x/a.jpg"
				// gives ".jpg", as does a path without a dot.
				for (int i = 0 ; i < AppealHandleActivity.photoPaths.size(); i++) {
					String s = AppealHandleActivity.photoPaths.get(i);
					try {
						String format = FileTool.imageFormat(s);
						jsonPhotos.put("image" + i, s);
						jsonPhotos.put("format" + i, format);
					} catch (JSONException e) {
						// A failed put skips only that photo; the loop goes on to the next one.
						TCAgent.onError(AppealHandleActivity.context, e);
					}
				}
				// The reason text is read here, when the message is handled, rather than when it
				// was sent.
				String reason = AppealHandleActivity.noReasonEdit.getText().toString();
				try {
					Date nowTime = new Date(System.currentTimeMillis());
					String dateString = AppealHandleActivity.dateFormat.format(nowTime);
					AppealHandleActivity.appealJson.put("qsexplain", reason);
					AppealHandleActivity.appealJson.put("images", jsonPhotos);
					AppealHandleActivity.appealJson.put("htime", dateString);
				} catch (JSONException e) {
					// JSON errors are only reported, so the post below still goes out even if some
					// fields were not added.
					TCAgent.onError(AppealHandleActivity.context, e);
				}
				AppealHandleActivity.loadingDialog = new LoadingDialog(AppealHandleActivity.context, "载入中...");
				// The photo object is passed again here on its own, as well as inside appealJson
				// under "images".
				MyHttpServer.PostData(AppealHandleActivity.staticHandler, AppealHandleActivity.appealJson, jsonPhotos, 21);
				break;
			case -1:
				// Re-enabling the button lets the user submit again after a failed attempt.
				AppealHandleActivity.okButton.setEnabled(true);
				break;
			default:
				break;
		}
	}

}
