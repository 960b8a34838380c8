/*
 * Cancel callback for a MyInfoActivity input dialog that only dismisses the dialog, so the entered
 * text is discarded.
 */
package com.zentanix;

class MyInfoDismissListener implements Dialogs.CancelCallback {

    final MyInfoActivity activity;
    private final Dialogs.InputDialog dialog;

    MyInfoDismissListener(MyInfoActivity activity, Dialogs.InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
