/*
 * Builds and posts a bank-card withdrawal request on message 1. It reads the account number,
 * holder name, bank name, branch and amount from WCBankActivity's static fields and adds a new
 * order number and the device's local IP. Message -1 only re-enables the submit button. The reply
 * is posted to WCBankActivity.resultHandler with request code 44.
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

class BankWithdrawRequestHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				WCBankActivity.submitButton.setEnabled(true);
				break;
			case 1:
				JSONObject json = new JSONObject();
				try {

					String order=OrderNumberGenerator.generate();
				
					json.put("ip", DeviceInfo.getLocalIpAddress());
					json.put("accounts", WCBankActivity.accountNumberEdit.getText().toString());
					json.put("account_name", WCBankActivity.accountNameEdit.getText().toString());
					json.put("bank", WCBankActivity.bankNameEdit.getText().toString());
					json.put("address", WCBankActivity.branchEdit.getText().toString());
					json.put("amount", WCBankActivity.amount);
					json.put("order_num", order);
				} catch (JSONException e) {
					TCAgent.onError(WCBankActivity.context,e);
				}
				MyHttpServer.PostData(WCBankActivity.resultHandler, json, 44);
				break;
			}
		}
	}
