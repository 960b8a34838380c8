/*
 * Cancel callback on the right button of showCustomDialog: sends the caller's what to the handler
 * first, then dismisses the dialog.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class SendMessageDismissCancelListener implements DialogListeners.OnCancelListener {
    private final Handler handler;
    private final int what;
    private final ButtonDialog dialog;

    SendMessageDismissCancelListener(Handler handler, int what, ButtonDialog dialog) {
        this.handler = handler;
        this.what = what;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        handler.sendEmptyMessage(what);
        dialog.dismiss();
    }
}
