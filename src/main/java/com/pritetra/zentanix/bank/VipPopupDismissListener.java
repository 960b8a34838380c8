/*
 * Undoes the VIP popup's dimming on every dismissal, setting alpha back to 1 on the shared
 * LayoutParams and reapplying them to the activity window.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.widget.PopupWindow;

class VipPopupDismissListener implements PopupWindow.OnDismissListener {
    final VipPopup popup;
    private final Activity activity;

    VipPopupDismissListener(VipPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        popup.layoutParams.alpha = 1f;
        activity.getWindow().setAttributes(popup.layoutParams);
    }
}
