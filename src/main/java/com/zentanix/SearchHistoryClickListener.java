/*
 * Puts the clicked entry's text from suggestAdapter into the search box and hides the suggestion
 * list.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class SearchHistoryClickListener implements AdapterView.OnItemClickListener
{
	final OrderSearch activity;

	SearchHistoryClickListener(OrderSearch paramOrderSearch)
	{
		activity = paramOrderSearch;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		activity.searchEdit.setText(activity.suggestAdapter.getItemText(paramInt));
		activity.suggestListView.setVisibility(View.GONE);
		
	}
}
