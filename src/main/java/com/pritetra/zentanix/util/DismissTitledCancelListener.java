/*
 * Cancel callback that only dismisses its ButtonDialog; showTitledMessage attaches it to the right
 * button.
 */
package com.pritetra.zentanix.util;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissTitledCancelListener implements DialogListeners.OnCancelListener {
    private final ButtonDialog dialog;

    DismissTitledCancelListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
