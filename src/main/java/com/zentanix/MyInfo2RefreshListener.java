/*
 * Swipe-to-refresh listener for MyInfoActivity2 that reloads nothing; it only posts
 * StopRefreshRunnable to hide the spinner after 2000 ms.
 */
package com.zentanix;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

class MyInfo2RefreshListener implements
        SwipeRefreshLayout.OnRefreshListener {

    final MyInfoActivity2 activity;

    MyInfo2RefreshListener(MyInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {

        //关闭进度条
        new Handler().postDelayed(new StopRefreshRunnable(this), 2000);
    }
}
