/*
 * Runs a search when the keyboard's search action fires. It hides the keyboard, stores the typed
 * text as OrderSearch.searchKeyword, records non-blank text in the history and shows or hides the
 * history panels, then clears old results. Suggestions come from BaseEx.queryInfo on the keyword's
 * pinyin. Each commodity whose title equals a suggestion is added to the results, and the view
 * switches from the suggestion list to the result list. Returning true marks the action consumed;
 * other actions return false.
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

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final OrderSearch activity;
	
	SearchEditorActionListener(OrderSearch paramOrderSearch)
	{
		activity = paramOrderSearch;
	}
	
	public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
	{
		boolean flag = false;
		if (paramInt == EditorInfo.IME_ACTION_SEARCH)
		{
			// 强制隐藏键盘
			InputMethodManager imm = (InputMethodManager) activity.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			OrderSearch.searchKeyword = activity.searchEdit.getText().toString();
			
			// Whitespace-only text skips the history, but the lookup below still runs with it.
			if (OrderSearch.searchKeyword.trim().length() != 0)
			{
				activity.histories.add(activity.searchEdit.getText().toString());
				OrderSearch.distinct(activity.histories);
				activity.historyAdapter.notifyDataSetChanged();
				if (activity.histories.isEmpty())
				{
					activity.historyLayout.setVisibility(View.GONE);
					activity.clearLayout.setVisibility(View.GONE);
				}
				else
				{
					activity.historyLayout.setVisibility(View.VISIBLE);
					activity.clearLayout.setVisibility(View.VISIBLE);
					

				}
				
			}
			if(!OrderSearch.searchResults.equals("") && OrderSearch.searchResults.size() > 0)
			{
				OrderSearch.searchResults.clear();
				OrderSearch.searchResultAdapter.setItems(OrderSearch.searchResults);
			}
			
			activity. suggestions = BaseEx.queryInfo(PinyinUtils.toPinyin(OrderSearch.searchKeyword));
			
			OrderSearch.distinct(activity.suggestions);
			//对应查找
			if(OrderSearch.commodityList != null)
			{
			
				// An exception on one commodity ends the whole loop and keeps only the matches
				// found so far.
				try
				{
					for (int j = 0; j < activity.suggestions.size(); j++)
					{
						// Matching is exact title equality over suggestions times commodities, and
						// the result adapter is reset after each match.
						for (int i = 0; i < OrderSearch.commodityList.length(); i++)
						{
							JSONObject order = OrderSearch.commodityList
									.getJSONObject(i);
							String strTitle = order.getString("title");
		
							if (activity.suggestions.get(j).equals(strTitle))
							{
								OrderSearch.searchResults.add(order);
								OrderSearch.searchResultAdapter.setItems(OrderSearch.searchResults);
								
								activity.suggestListView.setVisibility(View.GONE);
								activity.resultListView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				catch (JSONException e)
				{
					TCAgent.onError(OrderSearch.activityContext,e);
				}
			}
			flag = true;
		}
		return flag;
	}
}
