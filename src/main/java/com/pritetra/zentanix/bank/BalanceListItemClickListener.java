/*
 * Opens BalanceListDetail for a tapped row, copying every entry of that row's map in
 * activity.items into the intent as a string extra under its map key.
 */
package com.pritetra.zentanix.bank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;
import java.util.Map;

class BalanceListItemClickListener implements AdapterView.OnItemClickListener {
	final BalanceListActivity activity;

	BalanceListItemClickListener(BalanceListActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, BalanceListDetail.class);
		@SuppressWarnings("rawtypes")Iterator iter = ((Map) activity.items.get(position)).entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			// Values go through toString, so numbers arrive as strings and a null value throws
			// NullPointerException. Keys must be Strings or the cast fails.
			String val = entry.getValue().toString();
			intent.putExtra(key, val);
		}
		activity.startActivity(intent);
	}

}
