/*
 * Countdown that drives periodic order refreshes. When it finishes, it either requests fresh data
 * or, if the data is recent enough, simply reloads the list.
 */
package com.pritetra.orderlist.tabhost;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class OrderRefreshTimer extends TickTimer {

    OrderRefreshTimer(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Stops early if the tab is closing, or while isFirstLoad is false, which is the case
        // while a request is in flight.
        if (OrderTabActivity.activity.isFinishing() || !OrderTabActivity.isFirstLoad) {
            OrderRefreshTimer.this.cancel();
        }
    }

    @Override
    public void onFinish() {
        long curtime = System.currentTimeMillis();
        // The threshold is 15 seconds. A last update 20 s ago triggers a request; one 10 s ago
        // only sends message 1.
        if (curtime - InitializedData.lastUpdateTime > 15000) {
            InitializedData.isFlush = false;
            // Cleared before posting, so ticks stop until the code-28 handler sets them back to
            // true.
            OrderTabActivity.isFirstLoad = false;
            MyHttpServer.PostData(OrderTabActivity.handler, 28);

        } else {
            OrderTabActivity.handler.sendEmptyMessage(1);//已更新则直接确认订单列表
        }
    }
}
