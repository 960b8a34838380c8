/*
 * Cancel callback on the right button of showCancelableMessage: dismisses the dialog, then sends
 * the caller's what as an empty message, which the Handler processes later from its queue.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

import com.pritetra.zentanix.goodd.tab.ButtonDialog;

class DismissAndSendWhatListener implements DialogListeners.OnCancelListener {
    private final ButtonDialog dialog;
    private final Handler handler;
    private final int what;

    DismissAndSendWhatListener(ButtonDialog dialog, Handler handler, int what) {
        this.dialog = dialog;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        handler.sendEmptyMessage(what);
    }
}
