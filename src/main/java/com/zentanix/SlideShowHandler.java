/*
 * Whatever message arrives, moves the slide show's ViewPager to its currentItem; the message
 * contents are ignored.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

class SlideShowHandler extends Handler {
    final SlideShowView slideShowView;
    SlideShowHandler(SlideShowView slideShowView) {
        this.slideShowView = slideShowView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        slideShowView.viewPager.setCurrentItem(slideShowView.currentItem);
    }
}
