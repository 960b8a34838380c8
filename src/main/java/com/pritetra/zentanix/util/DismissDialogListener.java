/*
 * Confirm callback that only dismisses its ButtonDialog; showTitledDialog attaches it to the blank
 * left button.
 */
package com.pritetra.zentanix.util;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissDialogListener implements DialogListeners.OnConfirmListener {
    private final ButtonDialog dialog;

    DismissDialogListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
