/*
 * On what 1, it enlarges pageSize by 10 when filteredList holds more orders than the page. It then
 * turns auto refresh back on, loads the current page and tab, redraws the tabs and restarts the
 * timer.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

class OrderItemListLoadHandler extends Handler
{
	public void handleMessage(Message paramMessage)
	{
		super.handleMessage(paramMessage);
		switch (paramMessage.what)
		{
		case 1:
			if (OrderItemList.filteredList.length() > OrderItemList.pageSize)
			{
				OrderItemList.pageSize += 10;
			}
			OrderItemList.autoRefresh = true;
			OrderItemList.loadOrders(OrderItemList.currentPage, OrderItemList.pageSize,OrderItemList.currentTab);
			OrderItemList.updateTabs();
			OrderItemList.startTimer();
			break;
		}

	}
}
