/*
 * Confirm callback for a MainActivity dialog that sends request 47 through MyHttpServer.PostData
 * and then dismisses the dialog.
 */
package com.zentanix;

import com.pritetra.zentanix.util.MyHttpServer;

class MainConfirmListener implements Dialogs.ConfirmCallback {

    final MainActivity activity;
    private final Dialogs.BaseDialog dialog;

    MainConfirmListener(MainActivity activity, Dialogs.BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        MyHttpServer.PostData(47);
        dialog.dismiss();
    }
}
