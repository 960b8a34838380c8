/*
 * Confirm callback that only dismisses its ButtonDialog; showTitledMessage attaches it to the
 * blank left button.
 */
package com.pritetra.zentanix.util;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissTitledConfirmListener implements DialogListeners.OnConfirmListener {
    private final ButtonDialog dialog;

    DismissTitledConfirmListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
    }
}
