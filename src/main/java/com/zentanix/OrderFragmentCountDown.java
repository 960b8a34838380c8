/*
 * Auto-refresh timer for OrderFragment. When it runs out, it posts request code 4 to
 * OrderFragment.tabHandler; any tick cancels it once the host activity is finishing or autoRefresh
 * is false.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class OrderFragmentCountDown extends TickTimer
{

	/**
	 * @param millisInFuture 总时长
	 * @param interval 间隔
	 */
	OrderFragmentCountDown(long millisInFuture, long interval)
	{
		super(millisInFuture, interval);
	}

	@Override
	public void onFinish()
	{
		MyHttpServer.PostData(OrderFragment.tabHandler, 4);
	}

	@Override
	public void onTick(long millisUntilFinished)
	{

		if (OrderFragment.hostActivity.isFinishing() ||!OrderFragment.autoRefresh)
		{
			this.cancel();
		}
	}
}
