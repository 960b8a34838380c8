/*
 * Puts the tapped suggestion into the search box, makes the box focusable and keeps the suggestion
 * panel visible.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final ShopSearch search;
	
	SuggestionClickListener(ShopSearch search) {
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		search.searchEdit.setText(search.suggestionAdapter.getItemText(position));
		search.searchEdit.setFocusable(true);
		search.suggestionLayout.setVisibility(View.VISIBLE);
	}
}
