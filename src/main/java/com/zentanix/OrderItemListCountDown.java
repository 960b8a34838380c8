/*
 * Auto-refresh timer for OrderItemList. When it runs out, it posts request code 4 to
 * OrderItemList.payHandler; a tick cancels it once the activity is finishing or autoRefresh is
 * false.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class OrderItemListCountDown extends TickTimer
{

	/**
	 * @param millisInFuture 总时长
	 * @param interval 间隔
	 */
	OrderItemListCountDown(long millisInFuture, long interval)
	{
		super(millisInFuture, interval);
	}

	@Override
	public void onFinish()
	{
		MyHttpServer.PostData(OrderItemList.payHandler, 4);
	}

	@Override
	public void onTick(long millisUntilFinished)
	{

		if (OrderItemList.activity.isFinishing() || !OrderItemList.autoRefresh)
		{
			this.cancel();
		}
	}
}
