package com.pritetra.zentanix.bank;

import android.os.Handler;
import android.os.Message;

/**
 * BalanceTimer 结束时发来消息 1：重新显示余额
 */
class BalanceHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (BalanceActivity.activity != null && !BalanceActivity.activity.isFinishing())
				BalanceActivity.refreshBalance();
			break;
		default:
			break;
		}
	}
}
