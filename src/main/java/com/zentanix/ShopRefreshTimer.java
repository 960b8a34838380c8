/*
 * Timer that requests the shop goods with reply code 41 when it finishes. It stops early if the
 * host activity is finishing or data is not loaded.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class ShopRefreshTimer extends TickTimer {
	ShopRefreshTimer(long stopTime, long interval) {
		super(stopTime, interval);
	}

	@Override
	public void onTick(long time) {
		if (ShopFragment.hostActivity.isFinishing()
				|| !ShopFragment.dataLoaded) {
			cancel();
			return;
		}
	}

	@Override
	public void onFinish() {
		MyHttpServer.PostData(ShopFragment.goodsUrl, 41);
	}
}
