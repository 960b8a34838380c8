package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class ReasonPickListener implements Dialogs.OnItemPickedListener {
    final AppealDetailActivity activity;
    private final ArrayList list;
    private final Dialogs.ListDialog dialog;

    ReasonPickListener(AppealDetailActivity activity, ArrayList list, Dialogs.ListDialog dialog) {

        this.activity = activity;
        this.list = list;
        this.dialog = dialog;

    }

    @Override
    public void onItemPicked(AdapterView<?> parent, View view, int position,
                                long id) {
        // Each list entry must be a PickerItem; its name becomes the chosen reason before the
        // dialog closes.
        String title = ((Dialogs.PickerItem) (list.get(position))).name;
        AppealDetailActivity.reasonTypeView.setText(title);
        dialog.dismiss();
    }

}
