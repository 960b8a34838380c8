/*
 * Turns the server reply for request code 44 into a dialog on the Alipay withdrawal screen,
 * re-enabling WCZfbkActivity's submit button first. The body in msg.obj is parsed as JSON. A
 * "success" result shows a confirmation and passes the whole reply to InitializedData.saveDatas,
 * while any other result string is shown to the user as the message.
 */
package com.pritetra.zentanix.bank;

import android.os.Handler;
import android.os.Message;

import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayWithdrawResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 44:
				String result = null;
				WCZfbkActivity.submitButton.setEnabled(true);
				// A null body means no reply arrived: tip_content16 is shown and the switch is
				// left before parsing.
				if (msg.obj != null) {
					result = (String) msg.obj;
				} else {
					DialogHelper.showMessage(WCZfbkActivity.context, WCZfbkActivity.context.getString(R.string.tip_content16));
					break;
				}
				JSONObject myinfo = null;
				try {
					// A parse failure is ignored and leaves myinfo null, which leads to the
					// tip_content16 dialog below.
					myinfo = new JSONObject(new String(result.getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e) {
				}
				if (myinfo != null) {
					String re;
					try {
						re = myinfo.getString("result");
						if (re.equals("success")) {
							DialogHelper.showMessage(WCZfbkActivity.context, "提交成功！");
							InitializedData.saveDatas(myinfo);
						} else {
							DialogHelper.showMessage(WCZfbkActivity.context, re);
						}
					} catch (JSONException e) {
						DialogHelper.showMessage(WCZfbkActivity.context, WCZfbkActivity.context.getString(R.string.tip_content15));
					}
				} else {
					DialogHelper.showMessage(WCZfbkActivity.context, WCZfbkActivity.context.getString(R.string.tip_content16));
				}
				break;
			}
		}
	}
