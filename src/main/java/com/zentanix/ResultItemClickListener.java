package com.zentanix;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final HomeSearch search;

    ResultItemClickListener(HomeSearch search) {
        this.search = search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a suggestion fills the box and hides the suggestion panel, unlike history and hot picks.
        search.searchEdit.setText(search.matchAdapter.getItemText(position));
        search.resultLayout.setVisibility(View.GONE);
    }
}
