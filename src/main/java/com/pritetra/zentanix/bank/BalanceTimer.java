/*
 * Runs a countdown that sends message 1 to BalanceActivity.handler when it finishes. Each tick
 * cancels the countdown if BalanceActivity.activity is finishing.
 */
package com.pritetra.zentanix.bank;

import com.pritetra.zentanix.util.TickTimer;

class BalanceTimer extends TickTimer {

		BalanceTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (BalanceActivity.activity.isFinishing()) {
				cancel();
			}
		}

		@Override
		public void onFinish() {
			BalanceActivity.handler.sendEmptyMessage(1);
		}
	}
