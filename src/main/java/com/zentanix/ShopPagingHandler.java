/*
 * On message 1, shows 16 more goods while more remain, then redraws the page, hides the loading
 * view and updates the paging buttons.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

class ShopPagingHandler extends Handler {
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			// For example, 40 goods with 32 loaded gives 48, so the count may pass the total.
			if (ShopFragment.goods.length() > ShopFragment.loadedCount) {
				ShopFragment.loadedCount += 16;
			}
			ShopFragment.dataLoaded = true;
			ShopFragment.showPage(ShopFragment.displayedGoods,
					ShopFragment.loadedCount);
			ShopFragment.hideLoadingView();
			ShopFragment.updatePagingButtons();
			break;
		default:
			break;
		}
	}
}
