/*
 * Closes the VIP popup when its back image is tapped; dismiss also runs the popup's dismiss
 * listener.
 */
package com.pritetra.zentanix.bank;

import android.view.View;

class VipPopupCloseListener implements View.OnClickListener {
    final VipPopup popup;

    VipPopupCloseListener(VipPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
