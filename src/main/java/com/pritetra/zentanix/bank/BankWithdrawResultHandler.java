/*
 * Turns the server reply for request code 44 into a dialog on the bank withdrawal screen,
 * re-enabling WCBankActivity's submit button first so another attempt is possible. The body in
 * msg.obj is parsed as JSON. "success" in its result field shows a confirmation and hands the
 * reply to InitializedData.saveDatas, while any other value is shown to the user as the message.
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

class BankWithdrawResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 44:
				String result = null;
				WCBankActivity.submitButton.setEnabled(true);
				// With no body, tip_content16 is shown and the switch is left before parsing.
				if (msg.obj != null) {
					result = (String) msg.obj;
				} else {
					DialogHelper.showMessage(WCBankActivity.context, WCBankActivity.context.getString(R.string.tip_content16));
					break;
				}
				JSONObject myinfo = null;
				try {
					// Parse errors are ignored here, and a null myinfo leads to the same
					// tip_content16 dialog.
					myinfo = new JSONObject(new String(result.getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e) {
				}
				if (myinfo != null) {
					String re;
					try {
						re = myinfo.getString("result");
						if (re.equals("success")) {
							DialogHelper.showMessage(WCBankActivity.context, "提交成功！");
							InitializedData.saveDatas(myinfo);
						} else {
							DialogHelper.showMessage(WCBankActivity.context, re);
						}
					} catch (JSONException e) {
						DialogHelper.showMessage(WCBankActivity.context, WCBankActivity.context.getString(R.string.tip_content15));
					}
				} else {
					DialogHelper.showMessage(WCBankActivity.context, WCBankActivity.context.getString(R.string.tip_content16));
				}
				break;
			}
		}
	}
