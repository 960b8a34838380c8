/*
 * Switches FeedBack's send button on or off as the feedback text changes. Any non-empty text makes
 * it clickable and red; empty text greys it and makes it unclickable.
 */
package com.zentanix;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class FeedBackTextWatcher implements TextWatcher {
	final FeedBack feedBack;

	FeedBackTextWatcher(final FeedBack feedBackActivity) {
		this.feedBack = feedBackActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String szContent = s.toString();
		// Any single character, even a space, counts as content here.
		if ((szContent != null) && !szContent.equals("") && szContent.length() > 0) {
			FeedBack.sendButton.setClickable(true);
			FeedBack.sendButton.setTextColor(Color.rgb(208, 87, 68));
		} else {
			FeedBack.sendButton.setTextColor(Color.rgb(187, 187, 187));
			FeedBack.sendButton.setClickable(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
