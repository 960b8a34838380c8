/*
 * Puts the tapped history entry's text into the search box and hides the suggestion panel.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class HistoryClickListener implements AdapterView.OnItemClickListener {
	final ShopSearch search;
	
	HistoryClickListener(ShopSearch search) {
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		search.searchEdit.setText(search.historyAdapter.getItemText(position));
		search.suggestionLayout.setVisibility(View.GONE);
	}
}
