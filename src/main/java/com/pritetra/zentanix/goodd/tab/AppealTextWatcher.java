/*
 * Filters and counts the appeal explanation text. onTextChanged strips symbols the formatter
 * rejects, rewrites the field with a toast, and then stores the field length in lastLength.
 * afterTextChanged uses that length to show how many of maxWords remain. When the text is over the
 * limit, it deletes characters before the cursor and paints the counter red.
 */
package com.pritetra.zentanix.goodd.tab;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.zentanix.AmountFormatter;
import com.zentanix.R;
import com.pritetra.zentanix.util.CustomToast;

class AppealTextWatcher implements TextWatcher {
	
	final GoodAppealActivity activity;

	AppealTextWatcher(GoodAppealActivity GoodAppealActivity) {
		activity = GoodAppealActivity;
		lastLength = 0;
	}

	private int lastLength;
	
	private int selectionStart;
	private int selectionEnd;
	
	private int remainingCount;
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This value is provisional: the last line of this method overwrites it with the real
		// field length, which is what afterTextChanged reads.
		lastLength = before + count;
		String oldStr = s.toString();
		// 过滤特殊字符
		String newStr = AmountFormatter.stripSymbols(
				s.toString());
		if (!oldStr.equals(newStr)) {
			if (newStr != null && newStr.length() != 0) {
				activity.explainEdit.setText(newStr);
				// remainingCount set here is recomputed in afterTextChanged from lastLength.
				remainingCount = activity.maxWords - newStr.length();
				activity.explainEdit.setSelection(activity.explainEdit.length());
				CustomToast.makeText(GoodAppealActivity.context,
						"无法输入特殊字符", 2000).setAnimation(R.style.PopToast).show();
			} else {
				activity.explainEdit.setText("");
				remainingCount = activity.maxWords;
				activity.explainEdit.setSelection(activity.explainEdit.length());
				CustomToast.makeText(GoodAppealActivity.context,
						"无法输入特殊字符", 2000).setAnimation(R.style.PopToast).show();
			}
		}
		lastLength = activity.explainEdit.length();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 修改剩余文字
		remainingCount = activity.maxWords - lastLength;
		activity.countText.setText(remainingCount + "");
		activity.countText.setTextColor(Color.rgb(128, 128, 128));
		// 记录已输入窗口的光标位置
		selectionStart = activity.explainEdit.getSelectionStart();
		selectionEnd = activity.explainEdit.getSelectionEnd();
		if (lastLength > activity.maxWords) {
			// Deletes from one place before the selection start up to the selection end. Example:
			// with the cursor at the end after typing one character past maxWords, only that last
			// character goes.
			s.delete(selectionStart - 1,
					selectionEnd);
			int tempSelection = selectionStart;
			activity.explainEdit.setText(s);
			int index = activity.explainEdit.length();
			activity.explainEdit.setSelection(index);
			// Set after setText, so the red colour outlasts the grey one that the nested
			// afterTextChanged call applies.
			activity.countText.setTextColor(Color.rgb(208, 87, 68));
		}
	}
}
