/*
 * When run, scrolls the shared AppealFirst.scrollView to its bottom with FOCUS_DOWN;
 * AppealFirstHandler posts it after revealing the reason section.
 */
package com.zentanix;

import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable {
    final AppealFirstHandler handler;

    ScrollToTopRunnable(AppealFirstHandler handler) {
        this.handler = handler;
    }

    public void run() {
        AppealFirst.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
