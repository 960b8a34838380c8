/*
 * Links a choice dialog to the NewOrder screen: dismissDialog closes that screen's progress dialog
 * and clears the reference, and dismissAndFinish closes it and then finishes the screen.
 */
package com.zentanix;

import android.content.Context;

class DialogActionHandler extends Dialogs.ChoiceDialog {
    final NewOrder order;

    DialogActionHandler(NewOrder newOrder, Context context) {
        super(context);
        this.order = newOrder;
    }

    @Override
    public void dismissDialog() {
        this.order.progressDialog.dismiss();
        this.order.progressDialog = null;
    }

    @Override
    public void dismissAndFinish() {
        this.order.progressDialog.dismiss();
        this.order.finish();
    }
}
