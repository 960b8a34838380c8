package com.pritetra.zentanix.util;

import android.view.View;

/**
 * Switches the text view between its collapsed and expanded line counts, then passes the click
 * on to the listener the app set.
 */
class ExpandToggleListener implements View.OnClickListener {
	final ExpandableTextView textView;

	ExpandToggleListener(ExpandableTextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		// Any count other than collapsedLines counts as expanded, so a click then collapses the
		// view.
		if (textView.maxLines == ExpandableTextView.collapsedLines) {
			textView.setMaxLine(ExpandableTextView.expandedLines);
		} else {
			textView.setMaxLine(ExpandableTextView.collapsedLines);
		}
		// The toggle runs first, so the app's listener sees the new line count.
		if (textView.clickListener != null) {
			textView.clickListener.onClick(v);
		}
	}
}
