/*
 * Paces the wallet refresh. Each tick cancels the countdown once WalletActivity is finishing or
 * not visible. On finish it either requests fresh data with code 28 or sends message 1 to the
 * refresh handler.
 */
package com.pritetra.zentanix.bank;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class WalletRefreshTimer extends TickTimer {

		WalletRefreshTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (WalletActivity.activity.isFinishing() || !WalletActivity.visible) {
				this.cancel();
			}
		}

		@Override
		public void onFinish() {
			// A server request is made only when more than 15,000 ms have passed since
			// InitializedData.lastUpdateTime. visible and isFlush stay false until
			// WalletRefreshHandler handles the code 28 reply.
			if ((System.currentTimeMillis() - InitializedData.lastUpdateTime) > (long) (15 * 1000)) {
				InitializedData.isFlush = false;
				WalletActivity.visible = false;
				MyHttpServer.PostData(WalletActivity.refreshHandler, 28);
			} else {
				WalletActivity.refreshHandler.sendEmptyMessage(1);
			}
		}

	}
