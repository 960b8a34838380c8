/*
 * Handles message 0, which PayEntryActivity sends after its pause. It reads the activity's static
 * resultInfo; when its result field is success, it saves the data, forwards it to a new
 * OrderNumberGenerator's handler and closes the payment screen. For any other result it sets the
 * finish button text from payResultMessage. Other message codes are ignored.
 */
package com.pritetra.zentanix.pay;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			JSONObject resultInfo = PayEntryActivity.resultInfo;
			// Without parsed result data nothing is done, and the button keeps the text that
			// showResult gave it.
			if(resultInfo==null){
				return;
			}
			try {
				if (resultInfo.getString("result").equals("success")) {
					InitializedData.saveDatas(resultInfo);
					Message orderMsg = new Message();
					orderMsg.obj = resultInfo;
					new OrderNumberGenerator(PayEntryActivity.context).handler
							.sendMessage(orderMsg);
					PayEntryActivity.activity.finish();
				} else {
					if (PayEntryActivity.payResultMessage.equals("支付成功")) {
						PayEntryActivity.finishButton.setText("完成");
					} else {
						PayEntryActivity.finishButton.setText("返回");
					}
				}
			} catch (JSONException e) {
				// 缺少 result 字段时不做处理
			}
			break;
		default:
			break;
		}
	}
}
