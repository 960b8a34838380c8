/*
 * Confirm callback on the left button of showCustomDialog: sends an empty message with what -1 to
 * the handler, then dismisses the dialog.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class SendConfirmDismissListener implements DialogListeners.OnConfirmListener {
    private final Handler handler;
    private final ButtonDialog dialog;

    SendConfirmDismissListener(Handler handler, ButtonDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        handler.sendEmptyMessage(-1);
        dialog.dismiss();
    }
}
