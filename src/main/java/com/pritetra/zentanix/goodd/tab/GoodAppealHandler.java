/*
 * Handles the server reply to an appeal submission, tagged 20 in arg1. It closes the loading
 * dialog, re-enables the submit button and parses the reply as JSON. On a "success" result it
 * confirms and saves the returned data. When a "c_o" order object is present, it also stores that
 * object as the "myorder" extra on the order detail intent and closes the appeal screen. Other
 * results are shown as text.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

import com.pritetra.buylist.tabhost.BuyOrderDetail;
import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class GoodAppealHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String returnValue = null;

		switch (msg.arg1) {
		case 20:
			GoodAppealActivity.loadingDialog.cancel();
			GoodAppealActivity.submitButton.setEnabled(true);
			if (msg.obj != null) {
				returnValue = (String) msg.obj;
				JSONObject jsonObj = null;
			try {
				// A parse failure leaves jsonObj null, which leads to the tip_content16 message
				// below.
				jsonObj = new JSONObject(new String(
						returnValue.getBytes("UTF-8")));
			} catch (JSONException | UnsupportedEncodingException e) {
			}

				if (jsonObj != null) {
					try {
						String result = jsonObj.getString("result");
						// 根据不同情况弹出不同的提示
						if (result.equals("success")) {
							DialogHelper.showMessage(GoodAppealActivity.context, "提交成功！");
							InitializedData.saveDatas(jsonObj);
							if (jsonObj.has("c_o")) {
				                BuyOrderDetail.orderIntent.putExtra("myorder", jsonObj
				                        .getJSONObject("c_o")
				                        .toString());
								GoodAppealActivity.activity.finish();
							}
						} else {
							DialogHelper.showMessage(GoodAppealActivity.context, result);
						}

					} catch (JSONException e) {
						// A reply without a "result" key lands here and shows tip_content15 rather
						// than tip_content16.
						DialogHelper.showMessage(GoodAppealActivity.context,
								GoodAppealActivity.context.getString(R.string.tip_content15));
					}
				} else {
					DialogHelper.showMessage(GoodAppealActivity.context,
							GoodAppealActivity.context.getString(R.string.tip_content16));
				}
			} else {
				DialogHelper.showMessage(GoodAppealActivity.context,
						GoodAppealActivity.context.getString(R.string.tip_content16));
			}
			break;
		default:
			break;
		}
	}
}
