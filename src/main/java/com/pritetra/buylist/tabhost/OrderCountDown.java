/*
 * Countdown that cancels itself on a tick once the detail activity is finishing or hidden; when it
 * runs out, it sends message 2 to the confirm handler.
 */
package com.pritetra.buylist.tabhost;

import com.pritetra.zentanix.util.TickTimer;

class OrderCountDown extends TickTimer {
	OrderCountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (BuyOrderDetail.activity.isFinishing()||!BuyOrderDetail.pageVisible) {
			cancel();
		}
	}

	@Override
	public void onFinish() {
		BuyOrderDetail.confirmHandler.sendEmptyMessage(2);
	}
}
