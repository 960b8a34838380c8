/*
 * Cancel callback for a MyInfoActivity2 input dialog that dismisses the dialog without applying
 * the entered text.
 */
package com.zentanix;

class MyInfo2DismissListener implements Dialogs.CancelCallback {

    final MyInfoActivity2 activity;
    private final Dialogs.InputDialog dialog;

    MyInfo2DismissListener(MyInfoActivity2 activity, Dialogs.InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
