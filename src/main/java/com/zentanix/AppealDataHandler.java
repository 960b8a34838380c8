/*
 * Handles server replies for the appeal result screen, switching on msg.arg1: 23 refreshes the
 * shown result and 45 completes a submitted appeal. Both cases parse msg.obj as a JSON string. On
 * result "success" they store the whole reply through InitializedData.saveDatas and, if qsdata is
 * present, put it in AppealResultActivity.appealJson and call fillResultData to redraw. Case 45
 * also closes the loading dialog that AppealActionHandler opened, re-enables the service button,
 * and reports the outcome in a dialog.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class AppealDataHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 23: {
			if (msg.obj != null) {
				JSONObject response = null;
				try {
					// A parse failure leaves response null and is caught without a message, so
					// case 23 then changes nothing.
					response = new JSONObject(new String(
							((String) msg.obj).getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e1) {
				}
				try {
					if (response != null) {
						// A missing result key throws JSONException, which the outer catch
						// swallows; a result other than success leaves the screen as it was.
						if (response.getString("result").equals("success")) {
							InitializedData.saveDatas(response);
							if (response.has("qsdata")) {
								AppealResultActivity.appealJson = response
										.getJSONObject("qsdata");
								AppealResultActivity.fillResultData();
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		}
			break;
		case 45:
			// Runs before msg.obj is checked, so the dialog closes and the button comes back
			// whatever the reply is.
			AppealResultActivity.loadingDialog.cancel();
			AppealResultActivity.serviceButton.setEnabled(true);
			if (msg.obj != null) {
				JSONObject response = null;
				try {
					response = new JSONObject(new String(
							((String) msg.obj).getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e) {
				}
				if (response != null) {
					try {
						String result = response.getString("result");
						if (result.equals("success")) {
							DialogHelper.showMessage(
									AppealResultActivity.context, "申请成功！");
							InitializedData.saveDatas(response);
							if (response.has("qsdata")) {
								AppealResultActivity.appealJson = response
										.getJSONObject("qsdata");
								AppealResultActivity.fillResultData();
							}
						} else {
							// On failure the server's own result text is shown as the message.
							DialogHelper.showMessage(
									AppealResultActivity.context, result);
						}
					} catch (JSONException e) {
					}
				} else {
					// A reply that does not parse and a null reply both end with the generic
					// tip_content16 message.
					DialogHelper.showMessage(AppealResultActivity.context,
							AppealResultActivity.context
									.getString(R.string.tip_content16));
				}
			} else {
				DialogHelper.showMessage(AppealResultActivity.context,
						AppealResultActivity.context
								.getString(R.string.tip_content16));
			}
			break;
		default:
			break;
		}
	}

}
