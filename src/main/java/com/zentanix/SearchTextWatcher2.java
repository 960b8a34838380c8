/*
 * Updates the search screen as the user types. Each change moves the cursor to the end. Non-empty
 * text queries suggestions by its pinyin, passes them through OrderSearch.distinct, shows only the
 * suggestion list and hides the content panel. Empty text hides both lists and shows the content
 * panel again.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pritetra.zentanix.util.BaseEx;
import com.pritetra.zentanix.util.PinyinUtils;

class SearchTextWatcher2 implements TextWatcher
{
	final OrderSearch activity;

	SearchTextWatcher2(OrderSearch paramOrderSearch)
	{
		activity = paramOrderSearch;
	}

	public void afterTextChanged(Editable paramEditable)
	{

	}

	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{

	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
		String strSearch = activity.searchEdit.getText().toString();
		activity.searchEdit.setSelection(strSearch.length());
		if (!TextUtils.isEmpty(strSearch))
		{
			activity.suggestions = BaseEx.queryInfo(PinyinUtils.toPinyin(strSearch));
			OrderSearch.distinct(activity.suggestions);
			activity.suggestAdapter.setItems(activity.suggestions);
			
			activity.suggestListView.setVisibility(View.VISIBLE);
			activity.resultListView.setVisibility(View.GONE);
			
			
			activity.contentLayout.setVisibility(View.GONE); // 提示时隐藏清除，空白，热门，历史面板
		}
		else
		{
			// The previous suggestions are handed back to the adapter unchanged, because the list
			// is not cleared here.
			activity.suggestAdapter.setItems(activity.suggestions);
			activity.suggestListView.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.resultListView.setVisibility(View.GONE);

		}
	}
}
