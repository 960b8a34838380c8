/*
 * Copies the tapped hot entry's text from hotAdapter into HomeSearch's search box, makes the box
 * focusable and shows resultLayout.
 */
package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class HotItemClickListener implements AdapterView.OnItemClickListener {
    final HomeSearch search;

    HotItemClickListener(HomeSearch search) {
        this.search = search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        search.searchEdit.setText(search.hotAdapter.getItemText(position));
        search.searchEdit.setFocusable(true);
        search.resultLayout.setVisibility(View.VISIBLE);
    }
}
