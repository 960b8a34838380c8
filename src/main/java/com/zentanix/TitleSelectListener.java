/*
 * Handles a pick in a list dialog. The picked Dialogs.PickerItem's name fills operatorsEditText
 * with the cursor after it, and its id is passed to order.loadAreas. The dialog is then dismissed.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class TitleSelectListener implements Dialogs.OnItemPickedListener {
    final NewOrder order;
    private final ArrayList items;
    private final Dialogs.ListDialog dialog;

    TitleSelectListener(final NewOrder newOrder, final ArrayList items, final Dialogs.ListDialog serviceFeeListDialog) {
        this.order = newOrder;
        this.items = items;
        this.dialog = serviceFeeListDialog;
    }

    @Override
    public void onItemPicked(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
        // arg2 is the picked row position and indexes items directly, so items must follow the
        // dialog's row order.
        final int operatorId = ((Dialogs.PickerItem) this.items.get(arg2)).id;
        order.operatorsEditText.setText(((Dialogs.PickerItem) this.items.get(arg2)).name);
        order.operatorsEditText.setSelection(((Dialogs.PickerItem) this.items.get(arg2)).name.length());
        order.loadAreas(operatorId);
        dialog.dismiss();
    }
}
