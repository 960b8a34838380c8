/*
 * Cancel callback that only dismisses its ButtonDialog; showMessage attaches it to the right
 * button.
 */
package com.pritetra.zentanix.util;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissCancelListener implements DialogListeners.OnCancelListener {
    private final ButtonDialog dialog;

    DismissCancelListener(ButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
