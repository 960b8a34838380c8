/*
 * Runs a search when the keyboard's search action fires. It hides the keyboard, records a
 * non-blank keyword in the history, and looks up suggestions from the keyword's pinyin. It then
 * adds every goods item whose goods_name equals a suggestion to matchedGoods. The result panel
 * replaces the suggestion panel only when at least one match is found.
 */
package com.zentanix;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.PinyinUtils;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

class SearchSubmitListener2 implements TextView.OnEditorActionListener {
	final ShopSearch search;

	SearchSubmitListener2(ShopSearch search) {
		this.search = search;
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		boolean search_result = false;
		// Other editor actions return false so their default handling runs.
		if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) search.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search.activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			ShopSearch.keyword = search.searchEdit.getText().toString();
			// A blank keyword is still searched below but is not added to the history.
			if (ShopSearch.keyword.trim().length() != 0) {
				search.historyList.add(search.searchEdit.getText().toString());
				ShopSearch.refreshList(search.historyList);
				// The history title and clear button are shown whenever history entries exist.
				if (search.historyList.isEmpty()) {
					search.historyTitle.setVisibility(View.GONE);
					search.clearHistoryButton.setVisibility(View.GONE);
				} else {
					search.historyTitle.setVisibility(View.VISIBLE);
					search.clearHistoryButton.setVisibility(View.VISIBLE);
				}
			}
			// Earlier matches are dropped so the results reflect only this search.
			if (!ShopSearch.matchedGoods.equals("") && ShopSearch.matchedGoods.size() > 0) {
				ShopSearch.matchedGoods.clear();
			}
			search.suggestions = BaseEx.queryInfo(PinyinUtils.toPinyin(ShopSearch.keyword));
			ShopSearch.refreshList(search.suggestions);
			if (ShopSearch.allGoods != null) {
				try {
					// Compares each suggestion with each goods name. If the same name appears
					// twice among the suggestions, its goods item is added twice.
					for (int i = 0; i < search.suggestions.size(); i++) {
						for (int j = 0; j < ShopSearch.allGoods.length(); j++) {
							JSONObject object = ShopSearch.allGoods.getJSONObject(j);
							String goods_name = object.getString("goods_name");
							if (search.suggestions.get(i).equals(goods_name)) {
								ShopSearch.matchedGoods.add(object);
								// setItems runs on each match, so after the loops the adapter
								// holds the full list.
								ShopSearch.resultAdapter.setItems(ShopSearch.matchedGoods);
								search.suggestionLayout.setVisibility(View.GONE);
								search.searchResultLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					TCAgent.onError(ShopSearch.context, e);
				}
			}
			// Returning true marks the search action as handled.
			search_result = true;
		}
		return search_result;
	}
}
