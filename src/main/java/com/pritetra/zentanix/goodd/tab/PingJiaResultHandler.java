package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

import com.pritetra.buylist.tabhost.BuyOrderDetail;

/**
 * Closes the review page once the "评价成功！" dialog is answered. what 1 (确定) opens the order
 * again from BuyOrderDetail.orderIntent, where ReviewSubmitHandler put the reviewed order
 * ("myorder"); -1 (取消) only closes the page.
 */
class PingJiaResultHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (BuyOrderDetail.orderIntent != null) {
				GoodPingJiaActivity.activity.startActivity(BuyOrderDetail.orderIntent);
			}
			GoodPingJiaActivity.activity.finish();
			break;
		case -1:
			GoodPingJiaActivity.activity.finish();
			break;
		}
	}
}
