/*
 * Closes the withdrawal popup when its back image is tapped; dismiss then also runs the popup's
 * dismiss listener.
 */
package com.pritetra.zentanix.bank;

import android.view.View;

class WithdrawPopupCloseListener implements View.OnClickListener {
    final WithdrawPopup popup;

    WithdrawPopupCloseListener(WithdrawPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
