/*
 * For any message, such as the one TwoFragmentLoadTask sends, calls setupPages on the fragment;
 * what the message holds is ignored.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

/**
 * TwoFragment handler
 * 
 * 
 */
class TwoFragmentHandler extends Handler {

	final TwoFragment fragment;

	TwoFragmentHandler(TwoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.setupPages();
	}

}
