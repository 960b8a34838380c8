package com.pritetra.zentanix.picker;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of a ReasonDialog was picked; position indexes the adapter's items.
 */
public interface OnItemPickListener {
	void onItemPick(AdapterView<?> parent, View view, int position, long id);
}
