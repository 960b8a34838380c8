/*
 * Reacts to each edit of the search box. Non-empty text fetches pinyin-based suggestions and shows
 * them in the suggestion panel, hiding the result and hot-search panels. Empty text hides the
 * suggestions and shows the hot-search panel.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.PinyinUtils;

class SearchTextWatcher3 implements TextWatcher {
	final ShopSearch search;

	SearchTextWatcher3(ShopSearch search) {
		this.search = search;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = search.searchEdit.getText().toString();
		// Moves the cursor to the end of the text after each change.
		search.searchEdit.setSelection(str.length());
		if (!TextUtils.isEmpty(str)) {
			search.suggestions = BaseEx.queryInfo(PinyinUtils.toPinyin(str));
			ShopSearch.refreshList(search.suggestions);
			search.historyAdapter.setItems(search.suggestions);
			search.suggestionLayout.setVisibility(View.VISIBLE);
			search.searchResultLayout.setVisibility(View.GONE);
			search.hotSearchLayout.setVisibility(View.GONE);
		} else {
			// Empty text reuses the previous suggestions list, so the adapter keeps the last
			// results while the panel is hidden.
			search.historyAdapter.setItems(search.suggestions);
			search.suggestionLayout.setVisibility(View.GONE);
			search.hotSearchLayout.setVisibility(View.VISIBLE);
			search.searchResultLayout.setVisibility(View.GONE);
		}
	}
}
