/*
 * Timer task that asks the input method manager to show the soft keyboard for HomeSearch's search
 * box. It runs on the Timer's thread.
 */
package com.zentanix;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final HomeSearch search;

    ShowKeyboardTask(HomeSearch search) {
        this.search = search;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) search.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search.searchEdit, 0);
    }
}
