/*
 * Handles a pick in the reason dialog by showing the chosen item's name in the activity's
 * wuliuText and then closing the dialog.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class OptionItemClickListener implements com.pritetra.zentanix.picker.OnItemPickListener {
    final private GoodTuiHuoActivity activity;
    private final ArrayList items;
    private final com.pritetra.zentanix.picker.ReasonDialog popup;

    OptionItemClickListener(
            GoodTuiHuoActivity activity,
            ArrayList items,
            com.pritetra.zentanix.picker.ReasonDialog popup) {
        this.activity = activity;
        this.items = items;
        this.popup = popup;
    }

    @Override
    public void onItemPick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes straight into items, so the list must hold ReasonItem objects in the
        // order the dialog shows them.
        com.pritetra.zentanix.picker.ReasonItem item = (com.pritetra.zentanix.picker.ReasonItem) items.get(position);
        activity.wuliuText.setText(item.name);

        popup.dismiss();
    }
}
