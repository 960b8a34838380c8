/*
 * Handles a pick in a list dialog of Dialogs.PickerItem entries. The picked item's name fills
 * gameNameEditText with the cursor at its end, and its id is stored in order.photoCount and passed
 * to loadOperators. The dialog is then dismissed.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class FieldSelectListener implements Dialogs.OnItemPickedListener {
    final NewOrder order;
    private final ArrayList items;
    private final Dialogs.ListDialog dialog;

    FieldSelectListener(final NewOrder newOrder, final ArrayList items, final Dialogs.ListDialog serviceFeeListDialog) {
        this.order = newOrder;
        this.items = items;
        this.dialog = serviceFeeListDialog;
    }

    @Override
    public void onItemPicked(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
        // arg2 is the picked row position and indexes items directly, so items must be in the same
        // order as the dialog's rows.
        final int fieldId = ((Dialogs.PickerItem) items.get(arg2)).id;
        order.photoCount = fieldId;
        final String name = ((Dialogs.PickerItem) items.get(arg2)).name;
        order.gameNameEditText.setText(name);
        order.gameNameEditText.setSelection(name.length());
        order.loadOperators(fieldId);
        dialog.dismiss();
    }
}
