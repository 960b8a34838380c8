/*
 * Sets the startup state to false for AppStarter.appContext, then sleeps 5000 ms on the running
 * thread and reports an interrupt through TCAgent.onError.
 */
package com.zentanix;

import com.tendcloud.tenddata.TCAgent;

class StartupEndTask implements Runnable {

    @Override
    public void run() {
        AppStarter.setStartupState(AppStarter.appContext, false);
        try {
            Thread.sleep(5000);
        } catch (final InterruptedException e) {
            TCAgent.onError(AppStarter.appContext, e);
        }
    }
}
