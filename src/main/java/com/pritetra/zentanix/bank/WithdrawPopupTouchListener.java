/*
 * Dismisses the withdrawal popup when a finger lifts on its content view above the wcpop child's
 * top, first restoring the activity window's alpha to 1.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.zentanix.R;

class WithdrawPopupTouchListener implements View.OnTouchListener {
    final WithdrawPopup popup;
    private final Activity activity;

    WithdrawPopupTouchListener(WithdrawPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int wcposition = popup.contentView.findViewById(R.id.wcpop).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < wcposition) {
                popup.layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(popup.layoutParams);
                popup.dismiss();
            }
        }
        // Returning true for ACTION_DOWN too claims the gesture, so the later ACTION_UP is
        // delivered here.
        return true;
    }
}
