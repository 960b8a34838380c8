/*
 * Builds and posts an Alipay withdrawal request when it gets message 1, reading the account,
 * account name and amount from WCZfbkActivity's static fields and adding a new order number and
 * the device's local IP. Message -1 only re-enables the submit button. The reply is posted to
 * WCZfbkActivity.resultHandler with request code 44.
 */
package com.pritetra.zentanix.bank;

import android.os.Handler;
import android.os.Message;

import com.zentanix.DeviceInfo;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayWithdrawRequestHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				WCZfbkActivity.submitButton.setEnabled(true);
				break;
			case 1:
				JSONObject json = new JSONObject();
				try {
					String order=OrderNumberGenerator.generate();					
					json.put("ip", DeviceInfo.getLocalIpAddress());
					json.put("accounts", WCZfbkActivity.accountEdit.getText().toString());
					json.put("account_name", WCZfbkActivity.accountNameEdit.getText().toString());
					json.put("bank", "支付宝");
					json.put("amount", WCZfbkActivity.amount);
					json.put("order_num", order);
				} catch (JSONException e) {
					TCAgent.onError(WCZfbkActivity.context,e);
				}
				MyHttpServer.PostData(WCZfbkActivity.resultHandler, json, 44);
				break;
			}
		}
	}
