/*
 * Timer task that asks the input method to show the soft keyboard for the search box.
 */
package com.zentanix;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask2 extends TimerTask {
	final ShopSearch search;

	ShowKeyboardTask2(ShopSearch search) {
		this.search = search;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) search.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(search.searchEdit,0);
	}
}
