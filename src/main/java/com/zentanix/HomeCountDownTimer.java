/*
 * Countdown that posts request code 5 through MyHttpServer when it finishes, with
 * HomeFragment.handler1 receiving the reply.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.TickTimer;

class HomeCountDownTimer extends TickTimer {

    HomeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick cancels the countdown once the host activity is finishing or the home fragment
        // is not visible.
        if (HomeFragment.hostActivity.isFinishing() || !HomeFragment.isVisible)
            cancel();
    }

    @Override
    public void onFinish() {
        MyHttpServer.PostData(HomeFragment.handler1, 5);
    }
}
