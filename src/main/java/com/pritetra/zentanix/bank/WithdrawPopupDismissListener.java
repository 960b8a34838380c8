/*
 * Undoes the dimming WithdrawPopup applies at construction, setting alpha back to 1 on the shared
 * LayoutParams and reapplying them to the activity window on every dismissal.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.widget.PopupWindow;

class WithdrawPopupDismissListener implements PopupWindow.OnDismissListener {
    final WithdrawPopup popup;
    private final Activity activity;

    WithdrawPopupDismissListener(WithdrawPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        popup.layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(popup.layoutParams);
    }
}
