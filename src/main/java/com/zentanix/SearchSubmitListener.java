/*
 * Runs a search when the keyboard's search action fires. It hides the soft keyboard and records a
 * non-blank keyword in the history list. It then converts the keyword with PinyinUtils, gets
 * matching game names from BaseEx.queryInfo, and adds each commodity in HomeSearch.commodityArray
 * whose "gamename" equals one of those names to HomeSearch.resultList. Much of this state lives in
 * static HomeSearch fields that SearchTextWatcher also uses.
 */
package com.zentanix;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.PinyinUtils;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

class SearchSubmitListener implements OnEditorActionListener {
    final HomeSearch search;

    SearchSubmitListener(HomeSearch search) {
        this.search = search;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager mInputMethodManager = (InputMethodManager) search.searchEdit
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(
                    search.activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // 历史记录
            HomeSearch.keyword = search.searchEdit.getText().toString();
            if (HomeSearch.keyword.trim().length() != 0) {
                // The untrimmed text is stored; removeDuplicate then drops repeats before the
                // history list refreshes.
                search.historyList.add(search.searchEdit.getText().toString());
                HomeSearch.removeDuplicate(search.historyList);
                search.historyAdapter.notifyDataSetChanged();
                if (search.historyList.isEmpty()) {
                    search.historyTitleView.setVisibility(View.GONE);
                    search.clearHistoryView.setVisibility(View.GONE);
                } else {
                    search.historyTitleView.setVisibility(View.VISIBLE);
                    search.clearHistoryView.setVisibility(View.VISIBLE);
                }
            }

            // Previous results are cleared so each search starts from an empty list.
            if (!HomeSearch.resultList.equals("") && HomeSearch.resultList.size() > 0) {
                HomeSearch.resultList.clear();
            }
            search.matchList = BaseEx.queryInfo(PinyinUtils.toPinyin(HomeSearch.keyword));
            HomeSearch.removeDuplicate(search.matchList);
            if (HomeSearch.commodityArray != null) {
                try {
                    // matchList has no duplicates after removeDuplicate, and each commodity has
                    // one gamename, so each commodity is added at most once; for example, 2 names
                    // and 10 commodities take 20 comparisons.
                    for (int i = 0; i < search.matchList.size(); i++) {
                        for (int i1 = 0; i1 < HomeSearch.commodityArray.length(); i1++) {
                            JSONObject obj = HomeSearch.commodityArray.getJSONObject(i1);
                            String game = obj.getString("gamename");
                            if (search.matchList.get(i).equals(game)) {
                                HomeSearch.resultList.add(obj);
                                // The panels switch to results only on a match; with no match, the
                                // panels stay as they were.
                                HomeSearch.resultAdapter.setItems(HomeSearch.resultList);

                                search.matchView.setVisibility(View.GONE);
                                search.resultView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error stops the scan partway and keeps the matches found so far.
                    TCAgent.onError(HomeSearch.context, e);
                }
            }
            // True only for the search action; other editor actions are left to default handling.
            handled = true;
        }
        return handled;
    }
}
