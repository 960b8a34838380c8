/*
 * Confirm callback on the left button of showCancelableMessage: dismisses the dialog, then sends
 * an empty message with what -1 to the handler.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissAndCancelMessageListener implements DialogListeners.OnConfirmListener {
    private final ButtonDialog dialog;
    private final Handler handler;

    DismissAndCancelMessageListener(ButtonDialog dialog, Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        handler.sendEmptyMessage(-1);
    }
}
