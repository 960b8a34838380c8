/*
 * Cancel callback that only dismisses its ButtonDialog; showTitledDialog attaches it to the right,
 * caller-labelled button.
 */
package com.pritetra.zentanix.util;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissDialogCancelListener implements DialogListeners.OnCancelListener {
    private final ButtonDialog dialog;

    DismissDialogCancelListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
