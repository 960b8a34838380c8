/*
 * Filters and counts the review text of the rating screen, keeping its counters in fields of the
 * activity. onTextChanged strips rejected symbols and records the field length in textCounter.
 * afterTextChanged shows maxTextLength minus that count and trims any excess with a dialog
 * warning.
 */
package com.pritetra.zentanix.goodd.tab;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.zentanix.AmountFormatter;
import com.pritetra.zentanix.util.DialogHelper;

class ReviewTextWatcher implements TextWatcher {

	final GoodPingJiaActivity activity;
	
	ReviewTextWatcher(GoodPingJiaActivity GoodPingJiaActivity) {
		activity = GoodPingJiaActivity;
	}
	
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The sum is provisional: the last line of this method overwrites textCounter with the
		// real field length.
		activity.textCounter = before + count;
	String oldStr = s.toString();
	//检查是否有非法字符输入
	String newStr = AmountFormatter.stripSymbols(
			s.toString());
	
	if (!oldStr.equals(newStr)) {
		if (newStr!= null&&newStr.length()!=0) {
			// Rewriting the field runs this watcher again with the cleaned text, which then passes
			// the equality check.
			GoodPingJiaActivity.evaluateEditText.setText(newStr);
			activity.spareIntC = activity.maxTextLength - newStr.length();
			GoodPingJiaActivity.evaluateEditText.setSelection(GoodPingJiaActivity.evaluateEditText.length());
			DialogHelper.showMessage(GoodPingJiaActivity.pageContext,
					"非常抱歉，无法输入特殊字符");
		} else {
			GoodPingJiaActivity.evaluateEditText.setText("");
			activity.spareIntC = activity.maxTextLength ;
			GoodPingJiaActivity.evaluateEditText.setSelection(GoodPingJiaActivity.evaluateEditText.length());
			DialogHelper.showMessage(GoodPingJiaActivity.pageContext,
					"非常抱歉，无法输入特殊字符");
		}

	}
	
	activity.textCounter = GoodPingJiaActivity.evaluateEditText.length();
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	
}

@Override
public void afterTextChanged(Editable s) {
	// 修改剩余字数
		activity.spareIntC = activity.maxTextLength - activity.textCounter;
		GoodPingJiaActivity.maxNumText.setText("" + activity.spareIntC);
		GoodPingJiaActivity.maxNumText.setTextColor(Color.rgb(128, 128, 128));
	// 记录已输入窗口的光标位置
		activity.spareIntA = GoodPingJiaActivity.evaluateEditText.getSelectionStart();
		activity.spareIntB = GoodPingJiaActivity.evaluateEditText.getSelectionEnd();
		if (activity.textCounter > activity.maxTextLength) {
		// 删除多余输入的字符
		if (activity.spareIntA > 0) {
			s.delete(activity.spareIntA - 1, activity.spareIntB);
		} else {
			s.delete(activity.maxTextLength, s.length());
		}
		int tempSelection = activity.spareIntA;
		GoodPingJiaActivity.evaluateEditText.setText(s);
		int index = GoodPingJiaActivity.evaluateEditText.length();
		GoodPingJiaActivity.evaluateEditText.setSelection(index);
		// Set after setText, so the red colour outlasts the grey one that the nested
		// afterTextChanged call applies.
		GoodPingJiaActivity.maxNumText.setTextColor(Color.rgb(208, 87, 68));
		DialogHelper.showMessage(GoodPingJiaActivity.pageContext,
				"非常抱歉，无法输入更多字符");
	}
}
}
