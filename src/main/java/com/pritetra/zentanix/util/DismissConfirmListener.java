/*
 * Confirm callback that only dismisses its ButtonDialog; showMessage attaches it to the blank left
 * button.
 */
package com.pritetra.zentanix.util;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissConfirmListener implements DialogListeners.OnConfirmListener {
    private final ButtonDialog dialog;

    DismissConfirmListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
