/*
 * Drives live suggestions as the search text changes. Non-empty text is matched to game names and
 * shown in the suggestion list; empty text hides suggestions and results and shows the history
 * panel again.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.PinyinUtils;

class SearchTextWatcher implements TextWatcher {
    final HomeSearch search;

    SearchTextWatcher(HomeSearch search) {
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = search.searchEdit.getText().toString();
        // Keeps the cursor at the end of the text after each change.
        search.searchEdit.setSelection(text.length());
        if (!TextUtils.isEmpty(text)) {
            search.matchList = BaseEx.queryInfo(PinyinUtils.toPinyin(text));
            HomeSearch.removeDuplicate(search.matchList);
            search.matchAdapter.setItems(search.matchList);
            search.matchView.setVisibility(View.VISIBLE);
            search.resultView.setVisibility(View.GONE);
            search.historyView.setVisibility(View.GONE);
        } else {
            // On empty text, the previous matchList is passed to the adapter again but stays
            // hidden.
            search.matchAdapter.setItems(search.matchList);
            search.matchView.setVisibility(View.GONE);
            search.historyView.setVisibility(View.VISIBLE);
            search.resultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
