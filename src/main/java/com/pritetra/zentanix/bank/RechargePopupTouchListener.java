/*
 * Dismisses the recharge popup when a finger lifts on its content view above the rcpop child's
 * top, first restoring the activity window's alpha to 1.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zentanix.R;

class RechargePopupTouchListener implements View.OnTouchListener {
    private final Activity activity;
    final RechargePopupWindow popup;

    RechargePopupTouchListener(RechargePopupWindow popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int position = popup.contentView.findViewById(R.id.rcpop).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < position) {
                popup.windowParams.alpha = 1f;
                activity.getWindow().setAttributes(popup.windowParams);
                popup.dismiss();
            }
        }
        // Returning true also for ACTION_DOWN claims the gesture, which is what lets the later
        // ACTION_UP reach this listener.
        return true;
    }

}
