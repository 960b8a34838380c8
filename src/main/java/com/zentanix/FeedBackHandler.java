/*
 * Handles the server reply to a feedback submission, which arrives tagged with msg.arg1 8. It
 * re-enables FeedBack's send button first. It then parses msg.obj as JSON, and on result "success"
 * shows a confirmation and stores the reply through InitializedData.saveDatas. Any other result
 * text is shown as is.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class FeedBackHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 8: {
			// Re-enabled before the reply is examined, so the user can send again whatever comes
			// back.
			FeedBack.sendButton.setEnabled(true);
			if (msg.obj != null) {
				JSONObject response = null;

				try {
					response = new JSONObject(new String(
							((String) msg.obj).getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e) {
				}
				if (response != null) {
					// A reply without a result key throws JSONException, which is swallowed, so no
					// message appears.
					try {
						String result = response.getString("result");
						if (result.equals("success")) {
							DialogHelper.showMessage(FeedBack.context, "提交成功");
							InitializedData.saveDatas(response);
						} else {
							DialogHelper.showMessage(FeedBack.context, result);
						}
					} catch (JSONException e) {
					}
				} else {
					// A reply that fails to parse and a null reply both show the generic
					// tip_content16 message.
					DialogHelper.showMessage(FeedBack.context,
							FeedBack.context.getString(R.string.tip_content16));
				}
			} else {
				DialogHelper.showMessage(FeedBack.context,
						FeedBack.context.getString(R.string.tip_content16));
			}
		}
			break;
		default:
			break;
		}
	}
}
