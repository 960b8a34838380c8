/*
 * Copies the tapped hot-search keyword into the search box, makes the box focusable and shows the
 * suggestion panel.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class HotSearchItemClickListener implements AdapterView.OnItemClickListener {
	final ShopSearch search;
	
	HotSearchItemClickListener(ShopSearch search) {
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		search.searchEdit.setText(search.hotSearchAdapter.getItemText(position));
		search.searchEdit.setFocusable(true);
		search.suggestionLayout.setVisibility(View.VISIBLE);
	}
}
