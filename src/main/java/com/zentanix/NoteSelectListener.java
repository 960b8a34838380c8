/*
 * Handles a pick in a list dialog: the name of the Dialogs.PickerItem at the picked position fills
 * areaEditText, the cursor goes after it, and the dialog is dismissed.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class NoteSelectListener implements Dialogs.OnItemPickedListener {
    final NewOrder order;
    private final ArrayList items;
    private final Dialogs.ListDialog dialog;

    NoteSelectListener(final NewOrder newOrder, final ArrayList items, final Dialogs.ListDialog serviceFeeListDialog) {
        this.order = newOrder;
        this.items = items;
        this.dialog = serviceFeeListDialog;
    }

    @Override
    public void onItemPicked(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
        // arg2 is the picked row and indexes the same items list the dialog shows.
        order.areaEditText.setText(((Dialogs.PickerItem) items.get(arg2)).name);
        order.areaEditText.setSelection(((Dialogs.PickerItem) items.get(arg2)).name.length());
        dialog.dismiss();
    }
}
