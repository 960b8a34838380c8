/*
 * Timer task that asks the input method manager to show the soft keyboard for the search box; run
 * executes on the timer's thread, not the UI thread.
 */
package com.zentanix;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputShowTask extends TimerTask
{
	final OrderSearch activity;

	SoftInputShowTask(OrderSearch paramOrderSearch)
	{
		activity = paramOrderSearch;
	}

	public void run()
	{
		InputMethodManager imm = (InputMethodManager) activity.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.searchEdit, 0);
	}
}
