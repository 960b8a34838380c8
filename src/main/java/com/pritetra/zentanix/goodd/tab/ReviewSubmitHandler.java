/*
 * Handles the server reply to a review submission, tagged 37 in arg1. It re-enables the submit
 * button and parses the reply as JSON. On a "success" result it shows a cancelable confirmation
 * tied to resultHandler with 1, saves the returned data, and stores the "c_o" object as the
 * "myorder" extra on the order detail intent. Other results are shown as text, and a missing or
 * unparsable reply shows tip_content16.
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

class ReviewSubmitHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String value = null;

		switch (msg.arg1) {
		case 37:
			GoodPingJiaActivity.submitButton.setEnabled(true);
			if (msg.obj != null) {
				value = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(new String(value.getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e) {
				}

				if (jsonObj != null) {
					try {
						String result = jsonObj.getString("result");
						// 根据不同情况弹出不同的提示
						if (result.equals("success")) {
							DialogHelper.showCancelableMessage(GoodPingJiaActivity.pageContext,
									GoodPingJiaActivity.resultHandler, 1,
									"评价成功！");
							// 将数据更新至内存中
							InitializedData.saveDatas(jsonObj);
							// "c_o" is read without a has check, so if it is absent, the
							// JSONException is caught below after the dialog and the save have
							// already run.
							BuyOrderDetail.orderIntent.putExtra("myorder", jsonObj
									.getJSONObject("c_o")
									.toString());
						} else {
							DialogHelper.showMessage(GoodPingJiaActivity.pageContext, result);
						}

					} catch (JSONException e) {
					}
				} else {
					DialogHelper.showMessage(GoodPingJiaActivity.pageContext,
							GoodPingJiaActivity.pageContext.getString(R.string.tip_content16));
				}
			} else {
				DialogHelper.showMessage(GoodPingJiaActivity.pageContext,
						GoodPingJiaActivity.pageContext.getString(R.string.tip_content16));
			}
			break;
		default:
			break;
		}
	}
}
