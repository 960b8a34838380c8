/*
 * Countdown for the order detail screen. When it runs out, it posts
 * OrderDetailActivity.commodityInfo with request code 36 to the activity's dataHandler. Each tick
 * cancels it early once the activity is finishing or no longer visible, so no post is made after
 * that.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class OrderDetailCountDown extends TickTimer
{

	final OrderDetailActivity activity;
	

	
	/**
	 * @param millisInFuture 总时长
	 * @param interval 间隔
	 */
	OrderDetailCountDown(OrderDetailActivity paramOrderDetailActivity, long millisInFuture,
			long interval)
	{
		super(millisInFuture, interval);
		activity = paramOrderDetailActivity;
	}

	@Override
	public void onFinish()
	{
		MyHttpServer.PostData(activity.dataHandler,OrderDetailActivity.commodityInfo,36);
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		if(OrderDetailActivity.activity.isFinishing() || !OrderDetailActivity.isVisible)
		{
			this.cancel();
		}
	}
}
