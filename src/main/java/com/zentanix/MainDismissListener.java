/*
 * Cancel callback for a MainActivity dialog that dismisses the BaseDialog it was built with and
 * sends nothing.
 */
package com.zentanix;

class MainDismissListener implements Dialogs.CancelCallback {

    final MainActivity activity;
    private final Dialogs.BaseDialog dialog;

    MainDismissListener(MainActivity activity, Dialogs.BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
