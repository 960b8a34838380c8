/*
 * Confirm callback for an input dialog on the order confirmation screen. It copies the typed text
 * into a TextView, closes the dialog, and shows the message board only when text is present.
 */
package com.zentanix;

import android.widget.TextView;

class DialogConfirmListener implements Dialogs.ConfirmCallback {
    final OrderConfirmActivity activity;
    private final Dialogs.InputDialog dialog;
    private final TextView textView;

    DialogConfirmListener(OrderConfirmActivity orderConfirmActivity, Dialogs.InputDialog inputDialog, TextView textView) {
        this.activity = orderConfirmActivity;
        this.dialog = inputDialog;
        this.textView = textView;
    }

    @Override
    public void onConfirm() {
        this.textView.setText(this.dialog.getInputText().toString());
        this.dialog.dismiss();
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so an empty message hides the board and
        // frees its space.
        if (this.textView.length() > 0) {
            this.activity.messageBoardLayout.setVisibility(0);
        } else {
            this.activity.messageBoardLayout.setVisibility(8);
        }
    }
}
