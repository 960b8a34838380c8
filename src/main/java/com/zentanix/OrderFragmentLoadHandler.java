/*
 * On what 1, it grows pageSize by 10 when there are more commodities than the page holds; for
 * example, 25 items with pageSize 10 give 20. It then turns auto refresh back on, refilters the
 * current tab, redraws the tabs and restarts the timer.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

class OrderFragmentLoadHandler extends Handler
{
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		switch (paramMessage.what)
		{
		case 1:
			if (OrderFragment.commodityList.length() > OrderFragment.pageSize)
			{
				OrderFragment.pageSize += 10;
			}
			OrderFragment.autoRefresh = true;
			OrderFragment.filterOrders(OrderFragment.commodityList, OrderFragment.currentPage, OrderFragment.pageSize,
					OrderFragment.currentTab);
			OrderFragment.updateTabs( OrderFragment. rootView);
			OrderFragment.startTimer();
			break;
		}

	}
}
