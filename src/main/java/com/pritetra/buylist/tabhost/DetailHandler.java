/*
 * Reacts to messages from the order-detail screen by code: 1 shows a loading dialog and posts the
 * order JSON with request code 30, 2 hides the appeal view, -1 re-enables the confirm button.
 */
package com.pritetra.buylist.tabhost;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;

class DetailHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			BuyOrderDetail.loadingDialog = new LoadingDialog(BuyOrderDetail.context, "请稍候...");
			// 提交数据
			MyHttpServer.PostData(BuyOrderDetail.refreshHandler, BuyOrderDetail.orderJson, 30);
			break;
		case 2:

			BuyOrderDetail.good_appeal.setVisibility(View.GONE);

			break;
		case -1:
			// 解锁按钮
			BuyOrderDetail.confirm_get.setEnabled(true);
			break;
		}
	}
};
