/*
 * Cancel callback that only closes the input dialog and leaves the message text and its board
 * unchanged.
 */
package com.zentanix;

class DialogDismissListener implements Dialogs.CancelCallback {
    final OrderConfirmActivity activity;
    private final Dialogs.InputDialog dialog;

    DialogDismissListener(OrderConfirmActivity orderConfirmActivity, Dialogs.InputDialog inputDialog) {
        this.activity = orderConfirmActivity;
        this.dialog = inputDialog;
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }
}
