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
        // Choosing a result fills the box and hides the panel, unlike history and hot picks.
        search.searchEdit.setText(search.resultAdapter.getText(position));
        search.resultLayout.setVisibility(View.GONE);
    }
}
