/*
 * Sets the app's startup state to true for the given context through AppStarter.setStartupState,
 * then blocks the running thread for 5000 ms and reports an interrupt through TCAgent.onError.
 */
package com.zentanix;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

class StartupDelayTask implements Runnable {
    private final Context context;

    StartupDelayTask(final Context ctx) {
        this.context = ctx;
    }

    @Override
    public void run() {
        AppStarter.setStartupState(context, true);
        try {
            Thread.sleep(5000);
        } catch (final InterruptedException e) {
            TCAgent.onError(AppStarter.appContext, e);
        }
    }
}
