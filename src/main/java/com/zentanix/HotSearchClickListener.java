/*
 * Copies the clicked entry's text from the activity's historyAdapter into the search box, makes
 * the box focusable and shows the suggestion list.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class HotSearchClickListener implements AdapterView.OnItemClickListener
{
	final OrderSearch activity;

	HotSearchClickListener(OrderSearch paramOrderSearch)
	{
		activity = paramOrderSearch;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		activity.searchEdit.setText(activity.historyAdapter.getItemText(paramInt));
		activity.searchEdit.setFocusable(true);
		activity.suggestListView.setVisibility(View.VISIBLE);
	}

}
