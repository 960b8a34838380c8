/*
 * Copies the tapped history entry's text from historyAdapter into HomeSearch's search box, makes
 * the box focusable and shows resultLayout.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final HomeSearch search;

    HistoryItemClickListener(HomeSearch search) {
        this.search = search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        search.searchEdit.setText(search.historyAdapter.getItemText(position));
        search.searchEdit.setFocusable(true);
        search.resultLayout.setVisibility(View.VISIBLE);
    }
}
