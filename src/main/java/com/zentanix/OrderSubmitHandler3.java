/*
 * Runs when message 1 arrives after the user confirms submission. It writes the chosen row index
 * and the entered account and password into the activity's commodity JSON. It then closes the
 * account dialog, creates a loading dialog, and posts the JSON with reply code 12, the code
 * OrderResultHandler2 handles.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;

class OrderSubmitHandler3 extends Handler {
	final QiangDanRenActivity activity;

	OrderSubmitHandler3(QiangDanRenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			try {
				activity.commodityInfo.put("userorderid", activity.selectedIndex);
				activity.commodityInfo.put("gameuser", activity.dialogTitle);
				activity.commodityInfo.put("gamepwd", activity.dialogMessage);
			} catch (JSONException e) {
				TCAgent.onError(QiangDanRenActivity.context,e);
			}
			activity.confirmDialog.dismiss();
			QiangDanRenActivity.loadingDialog = new LoadingDialog(QiangDanRenActivity.context, "载入中...");
			MyHttpServer.PostData(QiangDanRenActivity.handler, activity.commodityInfo, 12); // 提交订单信息
			break;
		}
	}
}
