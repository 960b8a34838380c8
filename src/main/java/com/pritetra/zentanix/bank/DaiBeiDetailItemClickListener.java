/*
 * Opens DaiBeiChangeListDetail for a tapped row of DaiBeiDetailActivity, copying each key and
 * value of that row's map in activity.items into the intent as a string extra.
 */
package com.pritetra.zentanix.bank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;
import java.util.Map;

class DaiBeiDetailItemClickListener implements AdapterView.OnItemClickListener {
	final DaiBeiDetailActivity activity;

	DaiBeiDetailItemClickListener(DaiBeiDetailActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, DaiBeiChangeListDetail.class);
		@SuppressWarnings("rawtypes")Iterator iter = ((Map) activity.items.get(position)).entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			// Each value is converted with toString, so a null value throws and numbers reach the
			// detail screen as strings.
			String val = entry.getValue().toString();
			intent.putExtra(key, val);
		}
		activity.startActivity(intent);
	}
}
