/*
 * Copies the clicked entry's text from hotSearchAdapter into the search box, makes the box
 * focusable and shows the suggestion list.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener
{
	final OrderSearch activity;

	SuggestionItemClickListener(OrderSearch paramOrderSearch)
	{
		activity = paramOrderSearch;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		activity.searchEdit.setText(activity.hotSearchAdapter.getItemText(paramInt));
		activity.searchEdit.setFocusable(true);
		activity.suggestListView.setVisibility(View.VISIBLE);
	}
}
