/*
 * Ends the MyInfoActivity2 pull-to-refresh spinner by calling setRefreshing(false) on
 * refreshLayout, reached through the listener's activity.
 */
package com.zentanix;

class StopRefreshRunnable implements Runnable {
    final MyInfo2RefreshListener host;

    StopRefreshRunnable(MyInfo2RefreshListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.refreshLayout.setRefreshing(false);
    }
}
